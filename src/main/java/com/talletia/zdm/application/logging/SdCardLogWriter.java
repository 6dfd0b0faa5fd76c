/*
 * Opens zdm.log at the root of external storage, appending when it is under 2 MB and otherwise
 * starting it anew, and makes sure a zdmPackageLog directory exists there.
 */
package com.talletia.zdm.application.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class SdCardLogWriter implements LogWriterProvider {

    @Override
    public OutputStreamWriter open(Context context) throws FileNotFoundException {
        OutputStreamWriter writer;
        File path = Environment.getExternalStorageDirectory();
        File tmpFile = new File(path, "zdm.log");
        Log.i("ZDMAPP", "SDCardLoggerImpl.file path = " + tmpFile.getAbsolutePath());
        boolean fileExist = tmpFile.exists();
        Log.i("ZDMAPP", "SDCardLogger file exsit? " + fileExist + " ZDM Log file size is "
                + tmpFile.length());
        // Missing files and files of 2,097,152 bytes or more take the else branch, where the
        // one-argument FileOutputStream truncates the file.
        if (fileExist && tmpFile.length() < 2 * 1024 * 1024) {
            Log.i("ZDMAPP", "SDCardLoggerImpl append file");
            writer = new OutputStreamWriter(new FileOutputStream(tmpFile, true));
        } else {
            Log.i("ZDMAPP", "SDCardLoggerImpl new file");
            writer = new OutputStreamWriter(new FileOutputStream(tmpFile));
        }

        File packageLogDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/zdmPackageLog");
        // mkdir creates only the last directory level; its result is just logged, and the writer
        // is returned either way.
        if (!packageLogDir.exists()) {
            boolean result = packageLogDir.mkdir();
            Log.e("ZDMAPP", packageLogDir.getPath() + " is created :" + result);
        }
        return writer;
    }
}
