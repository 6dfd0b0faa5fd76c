package com.talletia.backup.format.db;

import android.content.ContentValues;
import android.net.Uri;

import com.talletia.backup.composer.Composer;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the notes of the vendor notepad into note.db.
 */
public class NotepadDBBackup extends DBBackup {
    private final static String NOTES_URI = "content://talletia.com.cn.notepad/notes";

    public NotepadDBBackup(Composer composer) {
        super(composer);
        LOG_TAG = "NotepadDBBackup";
    }

    public Uri getURI() {
        return Uri.parse(NOTES_URI);
    }

    public String getTableName() {
        return "notes";
    }

    public String getDBName() {
        return "note.db";
    }

    public String getQueryDBSelwhenBackup() {
        return null;
    }

    public ContentValues changeContentValues(ContentValues cv) {
        return getContentValuesForDB(NOTES_URI, cv);
    }

    /**
     * A note is there already when its text and its time are.
     */
    public List<String> getCheckExistKeys() {
        List<String> keys = new ArrayList<String>();
        keys.add("note");
        keys.add("created");
        return keys;
    }

    public String[] getDiffDBVersionKeys() {
        return new String[] { "note", "created", "modified" };
    }

    public void getConditionkeys(OkbDBInterface mDBInterface) {
    }

    /**
     * 1 KB a note.
     */
    public long getBackupDataSize() {
        return 1024L * getItemCount();
    }

    public int getDBVersionBySDKVersion() {
        return 0;
    }
}
