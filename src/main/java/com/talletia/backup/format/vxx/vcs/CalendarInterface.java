package com.talletia.backup.format.vxx.vcs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of the calendar provider.
 */
public class CalendarInterface {
    private static final String SELECTION = Events.DELETED + " = 0";

    private final Context context;
    private List<ContentValues> events = new ArrayList<ContentValues>();

    public CalendarInterface(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * The values of the index-th event read by GetEventsIDArray.
     */
    ContentValues getEvent(int index) {
        return events.get(index);
    }

    public int getBackupCount() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Events.CONTENT_URI, new String[] { Events._ID }, SELECTION, null, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 1 KB an event.
     */
    public long getBackupDataSize() {
        return 1024L * getBackupCount();
    }

    /**
     * Reads the events; returns how many there are.
     */
    public int GetEventsIDArray() {
        events = new ArrayList<ContentValues>();
        Cursor c = context.getContentResolver().query(Events.CONTENT_URI, null, SELECTION, null, Events._ID);
        if (c != null) {
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                events.add(cv);
            }
            c.close();
        }
        return events.size();
    }
}
