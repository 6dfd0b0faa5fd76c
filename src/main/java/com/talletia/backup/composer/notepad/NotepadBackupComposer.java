/*
 * Backs up notes through a NotepadDBBackup created in the constructor, which also supplies the
 * item count and data size once, when the object is built. compose returns 8197 without touching
 * the database when that count is zero. Otherwise it runs the backup, and on any result other than
 * 8193 it deletes the directory at path recursively so no partial output is left.
 */
package com.talletia.backup.composer.notepad;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.DBBackup;
import com.talletia.backup.format.db.NotepadDBBackup;

import java.io.File;

public class NotepadBackupComposer extends Composer
{
    private static String LOG_TAG = "NotepadBackupComposer";
    private DBBackup db = null;

    public NotepadBackupComposer(Context context, String outPath)
    {
        super(context);
        setOutPath(outPath);
        this.type = ComposerFactory.DataType.NOTES;

        db = new NotepadDBBackup(this);

        // The count is read once here, and both getTotalNum and compose use this stored value, so
        // items added after construction are not counted.
        totalNum = db.getItemCount();

        size = db.getBackupDataSize();
    }

    @Override
    public boolean init()
    {
        return false;
    }

    @Override
    public int compose()
    {
        int retCode;

        if (totalNum == 0)
        {
            retCode = 8197;
        }
        else
        {
            retCode = db.startBackup();
            // remove the partial backup on failure
            if (retCode != 8193)
            {
                File file = new File(path);
                if (file.exists())
                {
                    CommonFunctions.deleteDirRecursion(path);
                }
            }
        }

        return retCode;
    }

    @Override
    public String getFolderDir()
    {
        return "Note";
    }

    @Override
    public int getTotalNum()
    {
        return totalNum;
    }

    @Override
    public long getSize()
    {
        return size;
    }

}
