package com.talletia.zdm.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's own data providers (not part of the app), for runs and tests where the
 * host has none; registered under each authority it stands for, every one with its in-memory SQLite
 * tables (insert, query, update and delete, whole table or by /id):
 * contacts (com.android.contacts: raw_contacts, data with the names and numbers of a contact, gone
 * with it, and contacts, one per raw contact, named by its name row), SMS (sms: content://sms/ all messages,
 * /inbox and /sent by box, /conversations/thread; a message joins the thread of its address),
 * calendar (com.android.calendar: calendars, events), call log (call_log: calls) and the vendor
 * notepad (talletia.com.cn.notepad: notes).
 */
public class PhoneProvidersStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text,"
                + " account_name text)");
        db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text,"
                + " data1 text, data2 text)");
        db.execSQL("create trigger raw_contact_deleted after delete on raw_contacts begin"
                + " delete from data where raw_contact_id = old._id; end");
        db.execSQL("create view contacts as select _id, (select data1 from data where raw_contact_id = r._id"
                + " and mimetype = 'vnd.android.cursor.item/name') as display_name from raw_contacts r");
        db.execSQL("create view contact_data as select *, raw_contact_id as contact_id from data");
        db.execSQL("create table sms (_id integer primary key autoincrement, thread_id integer, address text,"
                + " person integer, date integer, read integer default 0, status integer default -1, type integer,"
                + " subject text, body text, locked integer default 0, seen integer default 0)");
        db.execSQL("create table calendars (_id integer primary key autoincrement, name text)");
        db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, title text,"
                + " description text, eventLocation text, dtstart integer, dtend integer, duration text, rrule text,"
                + " allDay integer default 0, eventTimezone text, deleted integer default 0)");
        db.execSQL("create table calls (_id integer primary key autoincrement, number text, date integer,"
                + " duration integer, type integer, numbertype text, name text, new integer default 1)");
        db.execSQL("create table notes (_id integer primary key autoincrement, note text, created integer,"
                + " modified integer)");
        return true;
    }

    private static boolean isSms(Uri uri) {
        return "sms".equals(uri.getAuthority());
    }

    /** The table of a uri; a contact's data is read with its contact id. */
    private static String table(Uri uri, boolean reading) {
        if (isSms(uri)) {
            return "sms";
        }
        String first = uri.getPathSegments().get(0);
        return reading && "data".equals(first) ? "contact_data" : first;
    }

    /** The rows of a uri (a row id, an SMS box or conversation) and the caller's selection; args gets both. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> path = uri.getPathSegments();
        String last = path.isEmpty() ? null : path.get(path.size() - 1);
        String rows = null;
        if (isSms(uri) && !path.isEmpty() && path.get(0).equals("conversations")) {
            rows = "thread_id = ?";
        } else if (last != null && last.matches("\\d+")) {
            rows = "_id = ?";
        } else if (isSms(uri) && last != null) {
            rows = "inbox".equals(last) ? "type = 1" : "type = 2";
        }
        if (rows != null && rows.contains("?")) {
            args.add(last);
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (rows == null || selection == null) {
            return rows == null ? selection : rows;
        }
        return rows + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<String>();
        String rows = where(uri, selection, selectionArgs, args);
        return db.query(table(uri, true), projection, rows, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isSms(uri)) {
            String address = String.valueOf(values.getAsString("address"));
            values.put("thread_id", DatabaseUtils.longForQuery(db, "select ifnull((select thread_id from sms"
                    + " where address = ?), (select ifnull(max(thread_id), 0) + 1 from sms))", new String[] { address }));
        }
        long id = db.insert(table(uri, false), "_id", values);
        if (id < 0) {
            return null;
        }
        return isSms(uri) ? Uri.parse("content://sms/" + id) : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String rows = where(uri, selection, selectionArgs, args);
        return db.update(table(uri, false), values, rows, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String rows = where(uri, selection, selectionArgs, args);
        return db.delete(table(uri, false), rows, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri, true);
    }
}
