package com.talletia.backup.format.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The opened database file of a backup.
 */
public class OkbDBInterface {
    private final SQLiteDatabase db;

    public OkbDBInterface(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDB() {
        return db;
    }
}
