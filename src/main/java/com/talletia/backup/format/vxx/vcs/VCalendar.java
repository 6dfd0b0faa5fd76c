package com.talletia.backup.format.vxx.vcs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.talletia.backup.common.Logging;
import com.talletia.backup.format.vxx.Vxx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One calendar event as a VEVENT (vCalendar 2.0 written, 2.0 and 1.0 read): summary, description
 * and location in UTF-8 quoted-printable, start, end, duration and recurrence rule in UTC.
 */
public class VCalendar {
    private static final String UTC_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat(UTC_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static String export1VcsStr2Dot0(CalendarInterface calendar, int index) {
        ContentValues event = calendar.getEvent(index);
        StringBuffer buf = new StringBuffer("BEGIN:VEVENT\r\n");
        Vxx.appendItemWithQP(buf, "SUMMARY", event.getAsString(Events.TITLE));
        Vxx.appendItemWithQP(buf, "DESCRIPTION", event.getAsString(Events.DESCRIPTION));
        Vxx.appendItemWithQP(buf, "LOCATION", event.getAsString(Events.EVENT_LOCATION));
        Long start = event.getAsLong(Events.DTSTART);
        Long end = event.getAsLong(Events.DTEND);
        Vxx.appendItem(buf, "DTSTART:", start == null ? null : utc().format(new Date(start)));
        Vxx.appendItem(buf, "DTEND:", end == null ? null : utc().format(new Date(end)));
        Vxx.appendItem(buf, "DURATION:", event.getAsString(Events.DURATION));
        Vxx.appendItem(buf, "RRULE:", event.getAsString(Events.RRULE));
        Vxx.appendItem(buf, "X-ALLDAY:", event.getAsString(Events.ALL_DAY));
        buf.append("END:VEVENT\r\n");
        return buf.toString();
    }

    public static int import1Calendar2Dot0(List<String> lines, Context context) {
        return insertEvent(lines, context);
    }

    /**
     * vCalendar 1.0 names the same properties; a text may also be written without encoding.
     */
    public static int import1Calendar(List<String> lines, Context context) {
        return insertEvent(lines, context);
    }

    private static String text(List<String> lines, String name) {
        String value = Vxx.getUtf8QPStr(lines, name);
        return value != null ? value : Vxx.getItemDataByBeginStr(lines, name + ":");
    }

    private static Long time(List<String> lines, String name) throws ParseException {
        String value = Vxx.getItemDataByBeginStr(lines, name + ":");
        if (value == null) {
            return null;
        }
        value = value.trim();
        // A time without the Z is local time (vCalendar 1.0 "floating" time).
        return Long.valueOf(value.endsWith("Z") ? utc().parse(value).getTime()
                : new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(value).getTime());
    }

    private static int insertEvent(List<String> lines, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(Events.TITLE, text(lines, "SUMMARY"));
            values.put(Events.DESCRIPTION, text(lines, "DESCRIPTION"));
            values.put(Events.EVENT_LOCATION, text(lines, "LOCATION"));
            values.put(Events.DTSTART, time(lines, "DTSTART"));
            Long end = time(lines, "DTEND");
            String duration = Vxx.getItemDataByBeginStr(lines, "DURATION:");
            String rrule = Vxx.getItemDataByBeginStr(lines, "RRULE:");
            if (rrule != null) {
                values.put(Events.RRULE, rrule);
                values.put(Events.DURATION, duration != null ? duration
                        : "P" + (end == null ? 0 : (end - values.getAsLong(Events.DTSTART)) / 1000) + "S");
            } else {
                values.put(Events.DTEND, end);
            }
            String allDay = Vxx.getItemDataByBeginStr(lines, "X-ALLDAY:");
            values.put(Events.ALL_DAY, allDay == null ? 0 : Integer.parseInt(allDay.trim()));
            values.put(Events.EVENT_TIMEZONE, "UTC");
            values.put(Events.CALENDAR_ID, getCalendarId(context));
            Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
            return uri == null ? 8194 : 8193;
        } catch (Exception e) {
            Logging.e("VCalendar import: " + e);
            return 8194;
        }
    }

    private static long getCalendarId(Context context) {
        Cursor c = context.getContentResolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
                null, null, Calendars._ID);
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : 1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
