/*
 * Turns the stored time and result of the last update into the two-line text on the update info
 * screen. getSummary reads "dm_last_update" and "dm_fumo_status" through ZdmConfiguration. With no
 * stored time it returns the default_value string alone. Otherwise statusText maps the result to a
 * message, and formatDateTime rearranges the stored time to match the system date format and shows
 * the clock in 12- or 24-hour form. A parsing failure in formatDateTime leaves the second line
 * empty instead of throwing.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.content.Context;
import android.util.Log;

import com.talletia.zdm.application.config.ZdmConfiguration;

public class UpdateStatusSummary {
    private Context context;

    public UpdateStatusSummary(Context context) {
        this.context = context;
    }

    /**
     * Expects text shaped like "yyyy-MM-dd 14:05". The day is the first two characters after the
     * second dash ("dd"), the hour is the last two characters before the first colon ("14"), and
     * the minute is the text between the first and second colon ("05"). A missing part throws, and
     * the method returns "".
     */
    private String formatDateTime(String dateTime) {
        String result = "";
        if (dateTime.equals("")) {
            return result;
        }
        try {
            // year-month-day
            Log.i(toString(), "time = " + dateTime);
            String year = dateTime.split("-")[0].trim();
            String month = dateTime.split("-")[1].trim();
            String date = dateTime.split("-")[2].substring(0, 2).trim();
            String hour = dateTime.split(":")[0].substring(
                    dateTime.split(":")[0].length() - 2,
                    dateTime.split(":")[0].length()).trim();
            String minute = dateTime.split(":")[1].trim();
            Log.i("vdmcUI", "get time is " + year + "-" + month + "-" + date
                    + " " + hour + ":" + minute);

            String formatTime = android.provider.Settings.System.getString(
                    context.getContentResolver(),
                    android.provider.Settings.System.DATE_FORMAT);
            Log.i("vdmcUI", "time format is " + formatTime);
            // "dd-MM-yyyy" gives day/month/year, "yyyy-MM-dd" gives year/month/day and
            // "MM-dd-yyyy" gives month/day/year. Any other format gives day/month/year, and an
            // unset format gives year/month/day.
            if (formatTime != null) {
                if (formatTime.equals("dd-MM-yyyy")) {
                    result = date + "/" + month + "/" + year;
                } else if (formatTime.equals("yyyy-MM-dd")) {
                    result = year + "/" + month + "/" + date;
                } else if (formatTime.equals("MM-dd-yyyy")) {
                    result = month + "/" + date + "/" + year;
                } else {
                    result = date + "/" + month + "/" + year;
                }
            } else {
                result = year + "/" + month + "/" + date;
            }

            String format = android.provider.Settings.System.getString(
                    context.getContentResolver(),
                    android.provider.Settings.System.TIME_12_24);
            // Unlike the schedule formatters, an unset 12/24 setting always means 24-hour here.
            if (format == null || format.equals("")) {
                format = "24";
            }

            if (format.equals("24")) {
                result += " " + hour + ":" + minute;
            } else {
                // The date text becomes part of the format pattern, and the time is filled into
                // time_pm or time_am. Hour "14" with minute "05" gives "2:05" with time_pm, "00"
                // gives "12:05" with time_am, and "09" stays "09" with time_am.
                if (Integer.valueOf(hour).intValue() > 12) {
                    result = String.format(result + " "
                            + context.getString(R.string.time_pm),
                            String.valueOf((Integer.valueOf(hour).intValue() % 12))
                            + ":" + minute);
                } else if (Integer.valueOf(hour).intValue() == 12) {
                    result = String.format(result + " "
                            + context.getString(R.string.time_pm), hour
                            + ":" + minute);
                } else if (Integer.valueOf(hour).intValue() == 0) {
                    result = String.format(result + " "
                            + context.getString(R.string.time_am), "12"
                            + ":" + minute);
                } else {
                    result = String.format(result + " "
                            + context.getString(R.string.time_am), hour
                            + ":" + minute);
                }
            }

        } catch (Exception e) {
            Log.i("vdmcUI", "time format failed " + e.getMessage());
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * A null status, an empty time or "ORIGINAL" gives default_value. The other three values must
     * match exactly as written here. Any other value gives an empty string, so the summary starts
     * with the newline.
     */
    private String statusText(String lastTime, String fumoStatus) {
        String text = "";
        if ((fumoStatus == null) || lastTime.length() == 0
                || fumoStatus.equals("ORIGINAL")) {
            text = context.getResources().getString(R.string.default_value);
        } else if (fumoStatus.equals("NO_UPDATE")) {
            text = context.getResources().getString(R.string.update_dm_no_update);
        } else if (fumoStatus.equals("UPDATE_FAILED")) {
            text = context.getResources().getString(R.string.update_dm_update_failed);
        } else if (fumoStatus.equals("UPDATE_SUCESSFULLY")) {
            text = context.getResources().getString(R.string.update_dm_update_success);
        }
        return text;
    }

    public String getSummary() {
        String lastTime = "";
        String fumoStatus = "";

        try {
            lastTime = ZdmConfiguration.getInstance2(context).getStringOrDefault(
                    "dm_last_update", "");
            Log.i("VdmcUI", "time saved is: " + lastTime);
            if (lastTime == null) {
                lastTime = "";
            }
            fumoStatus = ZdmConfiguration.getInstance2(context).getStringOrDefault(
                    "dm_fumo_status", "");
            Log.i("VdmcUI", "last fumoStatus is " + fumoStatus);
        } catch (Exception e) {
            lastTime = "";
        }
        if (lastTime.equals("")) {
            return context.getResources().getString(R.string.default_value);
        }
        String result = statusText(lastTime, fumoStatus) + "\n" + formatDateTime(lastTime);
        return result;
    }

}
