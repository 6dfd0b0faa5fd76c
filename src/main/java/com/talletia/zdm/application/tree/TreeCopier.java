/*
 * On each merge call, this copies the bundled asset tree/tree.xml into the fixed files directory
 * as tree.xml. It creates the directory and the file when they are missing, and replaces any
 * existing content. Both streams are closed in nested finally blocks. Any IOException is logged
 * and rethrown as an unchecked RuntimeException.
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

/**
 * Copy default tree asset into application local storage.
 */
public class TreeCopier implements TreeMerger {

    /**
     * Fixed path. TreeVersionChecker builds the same path from the package name, and the two match
     * only for package com.talletia.zdm.
     */
    private static final String FILES_DIR = "/data/data/com.talletia.zdm/files";
    private static final String ASSET_TREE_PATH = "tree/tree.xml";
    private static final String TREE_FILE_NAME = "tree.xml";

	private Context context;

	public TreeCopier(Context context) {
		this.context = context;
	}

	@Override
	public void merge() {
		try {
		    String targetPath = FILES_DIR + File.separator + TREE_FILE_NAME;
            File path = new File(FILES_DIR);
            if (!path.exists()) {
                path.mkdirs();
            }

			File file = new File(targetPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			InputStream in = context.getResources().getAssets().open(ASSET_TREE_PATH);
			OutputStream out = null;
			try {
			// FileOutputStream opens without append, so an older tree.xml is truncated and fully
			// replaced by the asset.
			out = new BufferedOutputStream(new FileOutputStream(targetPath));
            FileMover.copy(in, out);
            Logger.info(this, "copy from[" +  ASSET_TREE_PATH + "] to [" + targetPath + "] Tree OK");
			} finally {
			// The nested finally closes the output even when closing the input throws.
			try {
            if(in!=null){
                in.close();
            }
			} finally {
            if(out!=null){
                out.close();
            }
			}
			}
		} catch (IOException e) {
			Logger.error(this, "copyAssertTreeFile failed", e);
			throw new RuntimeException("copyAssertTreeFile failed");
		}
	}
}
