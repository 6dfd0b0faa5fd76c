/*
 * A TreeMerger that copies the bundled tree.xml asset over tree.xml in the app's files directory,
 * creating the directory and file when absent. Opening the file for output truncates it, so the
 * asset always replaces the old contents. Any IOException is logged and rethrown unchecked.
 */
package com.talletia.zdm.application.tree;

import android.content.Context;

import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * copy tree.xml from the assets directory to the files dir.
 */
public class TreeFileCopier implements TreeMerger {

    private static final String filesDir = "/data/data/com.talletia.zdm/files";
    private static final String TREE_FILE_NAME = "tree.xml";
    private static final String ASSET_TREE_PATH = "tree" + "/" + TREE_FILE_NAME;

    private Context context;

    public TreeFileCopier(Context context) {
        this.context = context;
    }

    @Override
    public void merge() {
        try {
            String newfile = context.getFilesDir().getPath() + File.separator + TREE_FILE_NAME;
            File filedir = context.getFilesDir();
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            File file = new File(newfile);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The asset is opened before the inner try, so if opening fails nothing is left to
            // close.
            InputStream is = context.getResources().getAssets().open(ASSET_TREE_PATH);
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(newfile));
                // FileMover.copy writes through the buffered stream; the buffer reaches the file
                // when close runs in the finally block.
                FileMover.copy(is, outputStream);
                Logger.error(this, "copy from[" + ASSET_TREE_PATH + "] to [" + newfile + "] Tree OK");
            } finally {
                // The nested finally closes the output stream even if closing the input throws.
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(this, "copyAssertTreeFile failed", e);
            // Callers get an unchecked exception rather than an IOException, and the original
            // cause is not attached.
            throw new RuntimeException("copyAssertTreeFile failed");
        }
    }
}
