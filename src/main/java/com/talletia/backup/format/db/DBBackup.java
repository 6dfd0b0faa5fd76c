package com.talletia.backup.format.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import com.talletia.backup.common.Logging;
import com.talletia.backup.common.TDCompatibleTools;
import com.talletia.backup.composer.Composer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Copies the rows of a content provider into a table of a SQLite file in the composer's folder,
 * and back. Results: 8193 done, 8194 failed, 8195 cancelled, 8196 storage full, 8197 no data.
 */
public abstract class DBBackup {
    protected String LOG_TAG = "DBBackup";
    protected Composer composer;
    protected Context context;

    public DBBackup(Composer composer) {
        this.composer = composer;
        this.context = composer.getContext();
    }

    public abstract Uri getURI();

    public abstract String getTableName();

    public abstract String getDBName();

    public abstract String getQueryDBSelwhenBackup();

    public abstract ContentValues changeContentValues(ContentValues cv);

    public abstract List<String> getCheckExistKeys();

    /**
     * The columns that a backup made under another database version may still carry over.
     */
    public abstract String[] getDiffDBVersionKeys();

    public abstract void getConditionkeys(OkbDBInterface mDBInterface);

    public abstract long getBackupDataSize();

    public abstract int getDBVersionBySDKVersion();

    /**
     * Deletes the provider rows of c, which stand where a restored row goes; true when the
     * restored row is then to be left out.
     */
    public boolean deleteRowsByID(Cursor c) {
        return true;
    }

    public boolean validRowValues(ContentValues rowValues) {
        return true;
    }

    /**
     * The values restricted to the columns the provider at uri has.
     */
    protected ContentValues getContentValuesForDB(String uri, ContentValues cv) {
        return TDCompatibleTools.getContentValuesForDB(TDCompatibleTools.getUriColumnNames(context, uri), cv);
    }

    private String getDBPath() {
        return composer.getPath() + getDBName();
    }

    public int getItemCount() {
        Cursor c = null;
        try {
            c = new DBProvider(context, getURI()).query(getQueryDBSelwhenBackup());
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            Logging.e(LOG_TAG + " getItemCount: " + e);
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * "count" the number of rows the backup takes, "ids" their _id values.
     */
    public HashMap<String, Object> getBackupCountAndID() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = new DBProvider(context, getURI()).query(getQueryDBSelwhenBackup());
        if (c != null) {
            int idIndex = c.getColumnIndex("_id");
            while (idIndex >= 0 && c.moveToNext()) {
                ids.add(c.getString(idIndex));
            }
            c.close();
        }
        map.put("count", Integer.valueOf(ids.size()));
        map.put("ids", ids);
        return map;
    }

    public int startBackup() {
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            c = new DBProvider(context, getURI()).query(getQueryDBSelwhenBackup());
            if (c == null || c.getCount() == 0) {
                return 8197;
            }
            File file = new File(getDBPath());
            file.delete();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.setVersion(getDBVersionBySDKVersion());
            StringBuilder create = new StringBuilder("CREATE TABLE " + getTableName() + " (");
            String[] columns = c.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                create.append(i == 0 ? "" : ", ").append('"').append(columns[i]).append('"');
            }
            db.execSQL(create.append(')').toString());
            db.beginTransaction();
            try {
                while (c.moveToNext()) {
                    if (composer.isCancel()) {
                        return 8195;
                    }
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(getTableName(), null, cv);
                    composer.increaseComposed();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 8193;
        } catch (SQLiteFullException e) {
            Logging.e(LOG_TAG + " startBackup: " + e);
            return 8196;
        } catch (Exception e) {
            Logging.e(LOG_TAG + " startBackup: " + e);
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

    /**
     * Inserts the backed-up rows that the provider does not hold yet (by getCheckExistKeys). With
     * replace, a row that is there already is handed to deleteRowsByID first.
     */
    public int startRestore(boolean replace) {
        File file = new File(getDBPath());
        if (!file.exists()) {
            return 8197;
        }
        SQLiteDatabase db = null;
        Cursor rows = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            getConditionkeys(new OkbDBInterface(db));
            List<String> sameVersionKeys = db.getVersion() == getDBVersionBySDKVersion() ? null
                    : Arrays.asList(getDiffDBVersionKeys());
            rows = db.query(getTableName(), null, null, null, null, null, null);
            while (rows.moveToNext()) {
                if (composer.isCancel()) {
                    return 8195;
                }
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(rows, cv);
                cv.remove("_id");
                if (sameVersionKeys != null) {
                    for (String key : new ArrayList<String>(cv.keySet())) {
                        if (!sameVersionKeys.contains(key)) {
                            cv.remove(key);
                        }
                    }
                }
                if (validRowValues(cv)) {
                    ContentValues values = new ContentValues(changeContentValues(cv));
                    if (!exists(values, replace)) {
                        context.getContentResolver().insert(getURI(), values);
                    }
                }
                composer.increaseComposed();
            }
            return 8193;
        } catch (SQLiteFullException e) {
            Logging.e(LOG_TAG + " startRestore: " + e);
            return 8196;
        } catch (Exception e) {
            Logging.e(LOG_TAG + " startRestore: " + e);
            return 8194;
        } finally {
            if (rows != null) {
                rows.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private boolean exists(ContentValues values, boolean replace) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        for (String key : getCheckExistKeys()) {
            where.append(where.length() == 0 ? "" : " AND ");
            if (values.getAsString(key) == null) {
                where.append(key).append(" IS NULL");
            } else {
                where.append(key).append(" = ?");
                args.add(values.getAsString(key));
            }
        }
        Cursor c = context.getContentResolver().query(getURI(), null, where.toString(),
                args.toArray(new String[args.size()]), null);
        try {
            if (c == null || c.getCount() == 0) {
                return false;
            }
            return !replace || deleteRowsByID(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
