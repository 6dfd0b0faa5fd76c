package com.talletia.zdm.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's APN provider (authority "telephony", not part of the app), for runs and
 * tests where the host has none: content://telephony/carriers holds the APN rows in an in-memory
 * SQLite table (insert, query, update and delete, whole table or by /id), and
 * content://telephony/carriers/preferapn is the preferred APN row, chosen by updating it with
 * "apn_id".
 */
public class CarriersProviderStub extends ContentProvider {

    private SQLiteDatabase db;
    private long preferred = -1;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table carriers (_id integer primary key autoincrement, name text, numeric text,"
                + " mcc text, mnc text, apn text, user text, password text, server text, proxy text, port text,"
                + " mmsc text, mmsproxy text, mmsport text, authtype integer, type text, current integer,"
                + " protocol text, roaming_protocol text, carrier_enabled integer, bearer integer)");
        return true;
    }

    private static boolean isPreferred(Uri uri) {
        return "preferapn".equals(uri.getLastPathSegment());
    }

    /** The selection of the uri: a row id in its path, or the caller's selection. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return "_id=" + last;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (isPreferred(uri)) {
            return db.query("carriers", projection, "_id=" + preferred, null, null, null, sortOrder);
        }
        return db.query("carriers", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("carriers", "name", values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (isPreferred(uri)) {
            preferred = values.getAsLong("apn_id");
            return 1;
        }
        return db.update("carriers", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("carriers", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/telephony-carrier";
    }
}
