/*
 * Restores notes through a NotepadDBBackup from either a backup directory or a single zip file.
 * setInPath, called by the constructor before db is created, picks the mode: a path to an existing
 * file ending in .zip is kept as it is and sets isU960S3, and any other path gets the Note folder
 * appended. In zip mode compose extracts notes/note.db next to the archive. It then points path at
 * that parent directory for the restore and deletes the extracted copy afterwards.
 */
package com.talletia.backup.composer.notepad;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.DBBackup;
import com.talletia.backup.format.db.NotepadDBBackup;

import java.io.File;

public class NotepadRestoreComposer extends Composer
{
    private static String LOG_TAG = "NotepadRestoreComposer";
    private DBBackup db = null;
    // set when the backup is a U960 S3 zip archive
    boolean isU960S3 = false;

    public NotepadRestoreComposer(Context context, String inPath)
    {
        super(context);
        setInPath(inPath);
        this.type = ComposerFactory.DataType.NOTES;

        // The count comes from the backup XML for NOTES, so type must be assigned on the line
        // above first.
        totalNum = CommonFunctions.getItemCountFromBackupXml(this.type);

        db = new NotepadDBBackup(this);
    }
    
    public static boolean isU960S3Note(String fileName)
	{
		return fileName.equalsIgnoreCase("notes/note.db");
	}

    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose()
    {
        int retCode;

        Log.d(LOG_TAG, "NotepadRestoreComposer begin");
        
        // U960 S3 backups keep the database inside a zip archive
        if(isU960S3)
        {
        	 File file = new File(path);
        	 String newPath = file.getParent() + File.separator;
             String noteDBFilePath = newPath + db.getDBName();
        	
            // If extraction fails, path still names the archive and no restore is attempted.
            if(!CommonFunctions.unZipFile(path, "notes/note.db", noteDBFilePath))
            {
            	retCode = 8194;
            }
            else
            {
            	path = newPath;
            	retCode = db.startRestore(false);
            	
            	File noteFile = new File(noteDBFilePath);
            	boolean bDel = noteFile.delete();
            	Logging.i("bDel:" + bDel);
            }
        }
        else
        {
        	retCode = db.startRestore(false);
        }

        return retCode;
    }

    @Override
    public String getFolderDir()
    {
        return "Note";
    }
    
    @Override
    public void setInPath(String inPath){
    	File file = new File(inPath);
		if (file.exists() && file.isFile() && inPath.endsWith(".zip"))
		{
			this.path = inPath;
			isU960S3 = true;
		}
		else
		{
			this.path = inPath + "/" + getFolderDir() + "/";
		}
    }

}
