/*
 * Restores browser bookmarks from either a backup folder or a .zip archive, as decided by
 * setInPath in the constructor. For an archive, compose unzips the "browser/bookmark.db" entry
 * next to the archive under the helper's database name, restores from that directory, and deletes
 * the extracted file afterwards. The item count is read from the backup XML.
 */
package com.talletia.backup.composer.browser;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.BrowserBookmarkDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;

public class BrowserRestoreComposer extends Composer {
    private static String LOG_TAG = "BrowserRestoreComposer";
    

    boolean isU960S3 = false;
    private DBBackup db = null;
    public BrowserRestoreComposer(Context context, String backupPath) {
        super(context);
        setInPath(backupPath);
        type = ComposerFactory.DataType.BROWSER;
        totalNum = CommonFunctions.getItemCountFromBackupXml(type);
        db = new BrowserBookmarkDBBackup(this);
        

    }

    /**
     * Case-insensitive match against the bookmark database entry that compose extracts.
     */
    static public boolean  isU960S3Browser(String path){
        return path.equalsIgnoreCase("browser/bookmark.db");
    }
    
    @Override
    public boolean init() {
        return true;
    }

    @Override
    public int compose() {
        Log.d(LOG_TAG,"BrowserRestoreComposer begin");
        int iResult ;
        if(isU960S3){
            File file = new File(path);
            // Example: path "/sdcard/b/x.zip" gives dateDir "/sdcard/b/", and the extracted file
            // goes to that directory under the helper's database name.
            String dateDir = file.getParent()+File.separator;
            String browserPath = dateDir+db.getDBName();
            
            // If extraction fails the result is 8194, nothing is restored, and path still names
            // the archive.
            if(CommonFunctions.unZipFile(this.path,"browser/bookmark.db",browserPath)== false){
                iResult = 8194;
            }else{
                // path now names the archive's directory, and the extracted file is deleted
                // whether or not startRestore succeeds; the delete outcome is only logged.
                path = dateDir;
                iResult = db.startRestore(false);
                file = new File(browserPath);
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
        return "Browser";
    }

    @Override
    public void setInPath(String path) {
        File file = new File(path);
        // Only an existing regular file ending in ".zip" is treated as an archive; any other path
        // gets "/Browser/" appended and is read as a backup folder.
        if(file.exists() && file.isFile() && path.endsWith(".zip")){
            this.path = path;
            isU960S3 = true;
        }else{
            this.path = path+"/"+getFolderDir()+"/";
         }       
    }
}
