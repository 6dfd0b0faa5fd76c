/*
 * Static helpers for mandatory update state, kept through AndroidConfiguration: a mandatory flag
 * stored as a string, and a delay count and a delay time stored as ints. They also schedule and
 * cancel one-shot wake-up alarms that broadcast a given action.
 */
package com.talletia.zdm.application.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

public class MandatoryUpdateHelper {
    public static final String MANDATORY_KEY = "FOTA_Mandatory";
    public static final String DELAY_COUNT_KEY = "Delay_update_conut";
    public static final String DELAY_TIME_KEY = "Delay_update_time";

    public static boolean forceUpdate = false;
    public static boolean delayInProgress = false;

    /**
     * Returns the int stored under key, passing defaultValue to the configuration's getInt.
     */
    public static int getStoredInt(Context context, String key, int defaultValue) {
        return AndroidConfiguration.getInstance2(null).getInt(key, defaultValue);
    }

    public static String getStoredString(Context context, String key) {
        return AndroidConfiguration.getInstance2(null).getString(MANDATORY_KEY, key);
    }

    /**
     * Clears the mandatory flag to "0" and sets both delay values to 0.
     */
    public static void resetMandatoryState(Context context) {
        storeMandatoryValue(context, "0");
        storeInt(context, DELAY_COUNT_KEY, 0);
        storeInt(context, DELAY_TIME_KEY, 0);
    }

    /**
     * Schedules one RTC_WAKEUP broadcast of action delayTime seconds from now. Calendar is
     * lenient, so a second field past 59 rolls over: at 10:00:50 a delay of 30 sets second 80,
     * giving 10:01:20. FLAG_CANCEL_CURRENT with request code 0 replaces any existing PendingIntent
     * for the same action.
     */
    public static void startDelayTimer(Context context, int delayTime, String action) {
        Logger.info(context, "AndroidMandatoryUpdate stratDelayTimer " + delayTime + " " + action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.SECOND, cal.get(Calendar.SECOND) + delayTime);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }

    public static void storeMandatoryValue(Context context, String value) {
        AndroidConfiguration.getInstance2(null).setString(MANDATORY_KEY, value);
    }

    /**
     * Builds an intent with the same action and request code 0 so that it matches the one from
     * startDelayTimer, which AlarmManager.cancel needs in order to remove that alarm.
     */
    public static void cancelAlarm(Context context, String action) {
        Logger.debug(context, "AndroidMandatoryUpdate cancelAlarm action" + action);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Writes the int under key in the same configuration that getStoredInt reads.
     */
    public static void storeInt(Context context, String key, int value) {
        AndroidConfiguration.getInstance2(null).setInt(key, value);
    }
}
