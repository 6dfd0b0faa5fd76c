package com.talletia.zdm.application.storage2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download log database: table filedownlog keeps, per download path and thread, the length
 * downloaded so far (AndroidFileService reads and writes it).
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DownloadDbHelper getInstance(Context context) {
        return new DownloadDbHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement,"
                + " downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }
}
