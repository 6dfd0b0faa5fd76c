/*
 * Backs up the call log through a CalllogDataDBBackup helper, which the constructor creates and
 * asks once for the item count and the data size. getTotalNum and getSize return those values as
 * read at construction. compose runs the helper's backup and removes the output folder when the
 * result is anything but 8193.
 */
package com.talletia.backup.composer.callhistory;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.CalllogDataDBBackup;
import com.talletia.backup.format.db.DBBackup;

import java.io.File;
import java.util.HashMap;

/**
 * The class implements the backup compose of callHistory, extends class Composer
 */
public class CallHistoryBackupComposer extends Composer
{

    private DBBackup db   = null;

    public CallHistoryBackupComposer(Context context,String path) {
        super(context);
        this.setOutPath(path);

        this.type = ComposerFactory.DataType.CALLHISTORY;
        db = new CalllogDataDBBackup(this, null);

        this.totalNum = db.getItemCount();
        this.size = db.getBackupDataSize();
    }

    @Override
    public boolean init()
    {
        return false;
    }

    @Override
    public int compose()
    {
        int ret;

        // With nothing to back up, 8197 is returned and the helper's startBackup is never called.
        if(totalNum == 0)
        {
            ret = 8197;
        }
        else
        {
            ret = db.startBackup();
            // Deleting the folder on any other code means a failed backup leaves no partial call
            // history output behind.
            if (ret != 8193)
            {
                File tmpPath = new File(this.path);
                if(tmpPath.exists() )
                {
                    CommonFunctions.deleteDirRecursion(this.path);
                }
            }
        }

        return ret;
    }

    @Override
    public String getFolderDir() {
        return "CallHistory";
    }

    @Override
    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public long getSize()
    {
        return size;
    }


    @Override
    public HashMap<String, Object> getBackupCountIDsMap() {
        // Delegates to the same helper that performed the backup.
        return db.getBackupCountAndID();
    }


}
