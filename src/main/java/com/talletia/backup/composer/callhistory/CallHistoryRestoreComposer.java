/*
 * Restores the call log either from the CallHistory folder of a backup directory or from a zip
 * archive, as decided by setInPath. For an archive, compose extracts the database entry next to
 * the archive, points path at that folder, runs the restore helper and then deletes the extracted
 * copy. Otherwise the helper restores straight from the folder path.
 */
package com.talletia.backup.composer.callhistory;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.CalllogDataDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;

/**
 * The class implement the function of restoring callHistory,
 * extends class Composer
 */
public class CallHistoryRestoreComposer extends Composer
{
    private DBBackup db   = null;
 	private static String LOG_TAG = "CallHistoryRestoreComposer";
	boolean isU960S3 = false ;
     public CallHistoryRestoreComposer(Context context, String path) {
        super(context);
        this.setInPath(path);

        this.type = ComposerFactory.DataType.CALLHISTORY;
        this.totalNum = CommonFunctions.getItemCountFromBackupXml(type); 
       
        db = new CalllogDataDBBackup(this, null);
    }
	
    public static boolean isU960S3CallHistory(String path)
    {
        return path.equalsIgnoreCase("callHistory/CallHistory.db");
    }
    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose() {
        Log.d(LOG_TAG, "CallHistoryRestoreComposer begin");
        int ret = 0;
        if(isU960S3)
        {
			// The entry is written into the archive's parent directory under the helper's database
			// name; for example, /sdcard/b.zip gives /sdcard/ followed by getDBName(). A failed
			// extraction returns 8194 before any restore.
			File file = new File(path);
			String path_s = file.getParent() + File.separator;
			String dbFile = path_s + db.getDBName();
			if (!CommonFunctions.unZipFile(path, "callHistory/CallHistory.db", dbFile))
			{
				return 8194;
			}
			// restore from the folder the database was extracted to
			path = path_s;
			ret = db.startRestore(false);
			File f = new File(dbFile);
			// The extracted copy is removed whatever startRestore returned, and a failed delete is
			// only logged; path keeps pointing at the folder afterwards.
			boolean bDel = f.delete();
			Logging.i("bDel:" + bDel);
 		}
		else
		{
            ret = db.startRestore(false);
        }
        return ret;
    }

    @Override
    public String getFolderDir() {
        return "CallHistory";
    }
	@Override
    public void setInPath(String path)
    {
		File checkPath = new File(path);
		// Only an existing regular file whose name ends in lower-case ".zip" counts as an archive.
		// Anything else is treated as a backup root, so "/sdcard/backup" becomes
		// "/sdcard/backup/CallHistory/".
		if(checkPath.exists() && checkPath.isFile() && path.endsWith(".zip"))
		{
			this.path = path;
			isU960S3 = true;
		}
		else
		{
        	this.path = path + "/" + this.getFolderDir() + "/";
		}
    }
}
