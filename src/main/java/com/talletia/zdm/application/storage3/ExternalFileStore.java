/*
 * Writes byte arrays to files under the external storage root through one lazily created instance.
 * openFile opens only files that already exist and keeps the stream in a field, closeStream closes
 * a given or the stored stream, and both write methods close the stream they used before returning
 * success as a boolean.
 */
package com.talletia.zdm.application.storage3;

import android.os.Environment;

import com.talletia.zdm.common.storage.Storage;
import com.talletia.zdm.common.storage.StorageBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ExternalFileStore<br>
 * This class store all content in External file system.
 * <p>
 * Store file in: mnt/sdcard/xxx
 */
public class ExternalFileStore extends StorageBase {

    /**
     * Shared instance returned by getInstance and built on its first call.
     */
    private static Storage instance = null;

    private OutputStream stream = null;

    public static Storage getInstance() {
        if (instance == null) {
            instance = new ExternalFileStore();
        }
        return instance;
    }

    @Override
    public OutputStream openFile(String uri) throws FileNotFoundException {

        // Returns null instead of throwing when storage is not mounted or the file does not exist;
        // an existing file is truncated by the one-argument FileOutputStream.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + uri;
            File file = new File(filePath);
            if (file.exists()) {
                stream = new FileOutputStream(file);
                return stream;
            }
        }
        return null;
    }

    /**
     * Closes the given stream, or the stream last opened by openFile when none is given, and
     * clears the stored stream if it was the one closed; does nothing when none is open.
     */
    public void closeStream(OutputStream stream) throws IOException {
        OutputStream target = stream != null ? stream : this.stream;
        if (target != null) {
            target.close();
            if (target == this.stream) {
                this.stream = null;
            }
        }
    }

    @Override
    public boolean writeStream(OutputStream stream, byte[] contents) {

        boolean result = false;
        try {
            // A write failure or a null stream yields false; a non-null stream is closed either
            // way, so callers cannot write to it again.
            stream.write(contents);
            result = true;

        } catch (Exception e) {
            result = false;
        } finally {
            if (stream != null) {
                try {
                    closeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public boolean writeFile(String uri, byte[] contents) {

        boolean result = false;

        try {
            stream = openFile(uri);
            // When openFile returns null this call throws, the catch turns it into false, and
            // finally skips closing.
            stream.write(contents);
            result = true;
        } catch (Exception e) {

            result = false;

        } finally {
            if (stream != null) {
                try {
                    closeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
