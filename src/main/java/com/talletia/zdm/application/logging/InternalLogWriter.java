/*
 * Opens the zdm.log writer in the app's private files directory, appending to an existing file
 * under 2 MB and otherwise starting a new one.
 */
package com.talletia.zdm.application.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;

public class InternalLogWriter implements LogWriterProvider {

    private static final String FILE_NAME = "zdm.log";

    @Override
    public OutputStreamWriter open(Context context) throws FileNotFoundException {
        // This is the same path FileLogger measures when deciding to rotate.
        String path = context.getFileStreamPath(FILE_NAME).getAbsolutePath();
        Log.i("ZDMAPP", "NormalLoggerImpl path = " + path);
        File tmpFile = new File(path);
        boolean fileExist = tmpFile.exists();
        Log.i("ZDMAPP", "file exsit? " + fileExist + " ZDM Log file size is " + tmpFile.length());
        // Missing files and files of 2,097,152 bytes or more take the else branch, where
        // MODE_PRIVATE replaces any old contents.
        if (fileExist && tmpFile.length() < 2 * 1024 * 1024) {
            Log.i("ZDMAPP", "NormalLoggerImpl append file");
            return new OutputStreamWriter(context.openFileOutput(FILE_NAME, Context.MODE_APPEND));
        } else {
            Log.i("ZDMAPP", "NormalLoggerImpl new file");
            return new OutputStreamWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
        }
    }
}
