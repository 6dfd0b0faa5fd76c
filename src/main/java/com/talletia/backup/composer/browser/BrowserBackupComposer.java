/*
 * Backs up browser bookmarks through BrowserBookmarkDBBackup into the output path. The count and
 * size are cached in the constructor. compose returns 8197 when the count is zero; otherwise it
 * runs startBackup and deletes the output directory recursively if the result is not 8193.
 */
package com.talletia.backup.composer.browser;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.BrowserBookmarkDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;

public  class BrowserBackupComposer extends Composer{
    private static String LOG_TAG = "BrowserBackupComposer";

    private DBBackup db = null;

    public BrowserBackupComposer(Context context, String backupPath) {
        super(context);
        setOutPath(backupPath);
        type = ComposerFactory.DataType.BROWSER;
        db = new BrowserBookmarkDBBackup(this);
        // Cached once; getTotalNum and getSize return these values, and the zero check in compose
        // uses totalNum.
        totalNum = db.getItemCount();
        size = db.getBackupDataSize();
    }

    @Override
    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public boolean init() {
        return false;  
    }


    @Override
    public int compose() {
        Log.d(LOG_TAG,"backup call history compose begin");
        int iResult;
        if(totalNum == 0){
            return 8197;
        }else{
            //backup browser
            iResult = db.startBackup();
            // Any result other than 8193 removes path and everything under it, provided the
            // directory exists.
            if(iResult != 8193){
                File file = new File(path);
                if(file.exists()){
                    CommonFunctions.deleteDirRecursion(path);
                }
            }
        }
        return iResult;
    }


    @Override
    public String getFolderDir() {
        return "Browser";
    }


    @Override
    public long getSize() {
        return size ;
    }

}
