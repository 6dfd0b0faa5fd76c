/*
 * Parses one timestamp of the form year-month-day hour:minute:second at construction, then renders
 * it in a few date and time layouts. The parsed Date is shared by all the format methods. The year
 * through second strings are filled here only to build the log message.
 */
package com.talletia.zdm.time;

import com.talletia.zdm.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * Parses a date string and formats it for display.
 * 
 *
 */
public class DateFormatter {
    Date date;

    String year = "";

    String month = "";

    String day = "";

    String hour = "";

    String minute = "";

    String second = "";

    public DateFormatter(String timeStr) {
        // Parse failures are logged through Logger and swallowed, leaving date null and the text
        // fields empty, so construction does not throw.
        try {
            // SimpleDateFormat uses the default time zone and is lenient by default, so
            // out-of-range fields roll over instead of failing.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formatter.parse(timeStr);
            year = new SimpleDateFormat("yyyy").format(date);
            month = new SimpleDateFormat("MM").format(date);
            day = new SimpleDateFormat("dd").format(date);
            hour = new SimpleDateFormat("HH").format(date);
            minute = new SimpleDateFormat("mm").format(date);
            second = new SimpleDateFormat("ss").format(date);
            Logger.info("ZDM", "time is " + year + "-" + month + "-" + day + " " + hour
                    + ":" + minute + ":" + second);
        } catch (Exception e) {
            Logger.error("ZDM", "TimeFormatter exception", e);
        }
    }

    public String format2(String formatStyle) {
        String currentFormatStyle = "MM/dd/yyyy";
        SimpleDateFormat dateformat;

        // Three cases apply. Null gives yyyy/MM/dd. The three dash layouts are used with slashes,
        // so dd-MM-yyyy becomes dd/MM/yyyy. Any other value is ignored and MM/dd/yyyy is used.
        if (formatStyle == null) {
            currentFormatStyle = "yyyy/MM/dd";
        } else if (formatStyle.equals("yyyy-MM-dd") || formatStyle.equals("MM-dd-yyyy")
                || formatStyle.equals("dd-MM-yyyy")) {
            currentFormatStyle = formatStyle.replace("-", "/");
        }

        dateformat = new SimpleDateFormat(currentFormatStyle);

        System.out.println("formatStyle=" + currentFormatStyle);
        System.out.println("date=" + date);

        return dateformat.format(date);
    }

    public String formatWithTime(String dateFormatStyle, String hourFormatStyle) {
        // Date and time are joined by one space; the time part follows formatTime's rules.
        return format2(dateFormatStyle) + " " + formatTime(hourFormatStyle);
    }

    public String formatTime(String formatStyle) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // Only the exact string 24 selects 24-hour HH:mm; any other value gives 12-hour time with
        // an English AM or PM marker.
        if (formatStyle.equals("24")) {
            format = new SimpleDateFormat("HH:mm");
        }
        return format.format(date);
    }
}
