package com.talletia.backup.format.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;

import java.io.File;

/**
 * Backs up a set of system settings (display, rotation, time format, sounds) as name/value rows of
 * settings.db, and writes them back.
 */
public class SettingsBackup {
    private static final String DB_NAME = "settings.db";
    private static final String TABLE = "settings";
    private static final String[] KEYS = { Settings.System.SCREEN_BRIGHTNESS,
            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_OFF_TIMEOUT,
            Settings.System.ACCELEROMETER_ROTATION, Settings.System.TIME_12_24,
            Settings.System.DTMF_TONE_WHEN_DIALING, Settings.System.SOUND_EFFECTS_ENABLED,
            Settings.System.HAPTIC_FEEDBACK_ENABLED };

    private final Composer composer;
    private final ContentResolver resolver;

    public SettingsBackup(Composer composer) {
        this.composer = composer;
        this.resolver = composer.getContext().getContentResolver();
    }

    private File getDBFile() {
        return new File(composer.getPath(), DB_NAME);
    }

    /**
     * The rows of a backup in the composer's folder, else the settings this device has.
     */
    public int getBackupOrRestoreCount() {
        File file = getDBFile();
        if (file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                return (int) android.database.DatabaseUtils.queryNumEntries(db, TABLE);
            } finally {
                db.close();
            }
        }
        int count = 0;
        for (String key : KEYS) {
            if (Settings.System.getString(resolver, key) != null) {
                count++;
            }
        }
        return count;
    }

    public long getBackupDataSize() {
        long size = 0;
        for (String key : KEYS) {
            String value = Settings.System.getString(resolver, key);
            if (value != null) {
                size += key.length() + value.length();
            }
        }
        return size;
    }

    public int startSettingsBackup() {
        File file = getDBFile();
        file.delete();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
            for (String key : KEYS) {
                if (composer.isCancel()) {
                    return 8195;
                }
                String value = Settings.System.getString(resolver, key);
                if (value != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("name", key);
                    cv.put("value", value);
                    db.insert(TABLE, null, cv);
                    composer.increaseComposed();
                }
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("startSettingsBackup: " + e);
            return 8194;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public int startSettingsRestore() {
        File file = getDBFile();
        if (!file.exists()) {
            return 8197;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            c = db.query(TABLE, new String[] { "name", "value" }, null, null, null, null, null);
            while (c.moveToNext()) {
                if (composer.isCancel()) {
                    return 8195;
                }
                Settings.System.putString(resolver, c.getString(0), c.getString(1));
                composer.increaseComposed();
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("startSettingsRestore: " + e);
            return 8194;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
