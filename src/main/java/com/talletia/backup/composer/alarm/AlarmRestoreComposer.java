/*
 * Restores alarm data from either a backup folder or a .zip archive, chosen by setInPath, which
 * the constructor calls. For a .zip file, compose extracts the "alarms/alarm.db" entry next to the
 * archive under the helper's database name, points path at that directory, restores, then deletes
 * the extracted copy. Otherwise it restores straight from the Alarm subfolder. The item count is
 * read from the backup XML, not from the helper.
 */
package com.talletia.backup.composer.alarm;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.AlarmDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;

public  class AlarmRestoreComposer extends Composer {
    private static String LOG_TAG = "AlarmRestoreComposer";

    boolean isU960S3 = false;
    private DBBackup db = null;
    public AlarmRestoreComposer(Context context, String backupPath) {
        super(context);
        setInPath(backupPath);
        type = ComposerFactory.DataType.ALARM;
        db = new AlarmDBBackup(this);
        totalNum = CommonFunctions.getItemCountFromBackupXml(type);
    }
    
    /**
     * Case-insensitive match against the same archive entry that compose extracts.
     */
    static public boolean  isU960S3Alarm(String path){
        return path.equalsIgnoreCase("alarms/alarm.db");
    }

    @Override
    public boolean init() {
        return true;  
    }

    @Override
    public int compose() {
        Log.d(LOG_TAG,"AlarmRestoreComposer begin");
        int iResult ;
        if(isU960S3){
            File file = new File(path);
            // Example: path "/sdcard/b/x.zip" gives dateDir "/sdcard/b/", and the database is
            // extracted to "/sdcard/b/" followed by the helper's database name.
            String dateDir = file.getParent()+File.separator;
            String alarmPath = dateDir+db.getDBName();
            
            if(CommonFunctions.unZipFile(this.path,"alarms/alarm.db",alarmPath)== false){
                iResult = 8194;
            }else{
                // path is replaced by the archive's directory before startRestore runs, and the
                // extracted file is deleted whatever result that returns; the delete outcome is
                // only logged.
                path = dateDir;
                iResult = db.startRestore(false);
                file = new File(alarmPath);
                boolean bDel = file.delete();
                Logging.i("bDel:"+bDel);
                
            }
            
        }else{
            iResult = db.startRestore(false);
        }
        return iResult;
    }

    @Override
    public String getFolderDir() {
        return "Alarm";
    }


    @Override
    public void setInPath(String path) {
        File file = new File(path);
        // Only an existing regular file whose name ends in ".zip" sets isU960S3. Anything else,
        // including a missing path, is treated as a backup root and gets "/Alarm/" appended; for
        // example, "/sdcard/b" becomes "/sdcard/b/Alarm/".
        if(file.exists() && file.isFile() && path.endsWith(".zip")){
            this.path = path;
            isU960S3 = true;
        }else{
            this.path = path+"/"+getFolderDir()+"/";
         }       
    }
}
