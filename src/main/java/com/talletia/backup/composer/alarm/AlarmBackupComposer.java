/*
 * Backs up alarm data through an AlarmDBBackup helper into the output path set in the constructor.
 * The constructor asks the helper once for the item count and data size, and compose reuses that
 * count: with no items it returns 8197 without calling the helper, otherwise it runs startBackup
 * and removes the output directory on any result but 8193.
 */
package com.talletia.backup.composer.alarm;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.AlarmDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;

public  class AlarmBackupComposer extends Composer{
    private static String LOG_TAG = "AlarmBackupComposer";

    private DBBackup db = null;
    public AlarmBackupComposer(Context context, String backupPath) {
        super(context);
        setOutPath(backupPath);
        type = ComposerFactory.DataType.ALARM;

        db = new AlarmDBBackup(this);
        // Cached once here; getTotalNum, getSize and the zero check in compose all read these
        // fields instead of querying the helper again.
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

        int iResult;
        if(totalNum == 0){
            return 8197;
        }else{
            //backup alarm
            iResult = db.startBackup();
            //if backup failed, need to delete the folder
            if(iResult != 8193){
                // path is the directory set by setOutPath; it is removed with all its contents,
                // and only when it exists.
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
        return "Alarm";
    }


    @Override
    public long getSize() {
        return size ;
    }

}
