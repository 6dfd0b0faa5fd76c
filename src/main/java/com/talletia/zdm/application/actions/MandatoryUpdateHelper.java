/*
 * Static helpers for the mandatory-update state. That state is a mandatory marker, a delay count
 * and a delay time kept in ZdmConfiguration, plus an in-memory mandatory flag. resetDelayState
 * writes all three stored values back to zero and clears the flag, and isMandatoryUpdate
 * interprets the marker. startDelayTimer and cancelAlarm schedule and cancel a wake-up broadcast,
 * matched by action name and request code 0. The storage helpers ignore their Context and go
 * through getInstance2(null).
 */
package com.talletia.zdm.application.actions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

public class MandatoryUpdateHelper {
    public static final String DELAY_COUNT_KEY = "Delay_update_conut";
    public static final String DELAY_TIME_KEY = "Delay_update_time";
    public static final String MANDATORY_KEY = "FOTA_Mandatory";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_THREE = "3";
    public static boolean downloadInProgress = false;
    public static boolean installPending = false;
    /**
     * Kept in memory only, so it is false again after the process restarts.
     */
    private static boolean mandatoryFlag = false;

    public static int getStoredInt(Context context, String key, int defaultVal) {
        return ZdmConfiguration.getInstance2(null).getIntOrDefault(key, defaultVal);
    }

    public static String getStoredString(Context context, String key) {
        // Reads the value under MANDATORY_KEY; despite its name, the key argument is the default
        // returned when nothing is stored.
        return ZdmConfiguration.getInstance2(null).getStringOrDefault(MANDATORY_KEY, key);
    }

    public static void resetDelayState(Context context) {
        // Stores "0", which isMandatoryUpdate treats as not mandatory.
        storeMandatoryValue(context, "0");
        storeInt(context, DELAY_COUNT_KEY, 0);
        storeInt(context, DELAY_TIME_KEY, 0);
        setMandatoryFlag(false);
    }

    public static void startDelayTimer(Context context, int delaySeconds, String actionName) {
        Logger.debug(context, "AndroidMandatoryUpdate stratDelayTimer " + delaySeconds + " " + actionName);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.setTimeInMillis(System.currentTimeMillis());
        // The lenient calendar carries any overflow. For example, 12:00:50 plus 30 gives second
        // 80, which becomes 12:01:20.
        reminderTime.set(Calendar.SECOND, reminderTime.get(Calendar.SECOND) + delaySeconds);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for the same action, so a new
        // timer for that action supersedes the previous one.
        PendingIntent reminderIntent = PendingIntent.getBroadcast(context, 0, new Intent(actionName), PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP fires at the wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), reminderIntent);
    }

    public static void setMandatoryFlag(boolean flag) {
        mandatoryFlag = flag;
    }

    public static boolean getMandatoryFlag() {
        return mandatoryFlag;
    }

    public static void storeMandatoryValue(Context context, String value) {
        ZdmConfiguration.getInstance2(null).saveString(MANDATORY_KEY, value);
    }

    public static void storeInt(Context context, String key, int value) {
        ZdmConfiguration.getInstance2(null).saveInt(key, value);
    }

    public static boolean isMandatoryUpdate(Context context) {
        String mandatoryVal = getStoredString(context, "0");
        // "1" is always mandatory. "3" is mandatory only when the user setting wifiMandatoryUpdate
        // is on. Any other value, including the default "0", is not mandatory.
        boolean isMandatory = VALUE_ONE.equals(mandatoryVal);
        if (VALUE_THREE.equals(mandatoryVal) && UserSettings.getInstance(context).loadConfig().wifiMandatoryUpdate) {
            return true;
        }
        return isMandatory;
    }

    public static void cancelAlarm(Context context, String actionName) {
        Logger.info(context, "AndroidMandatoryUpdate cancelAlarm action" + actionName);
        // Rebuilds an intent with the same action and request code 0 as startDelayTimer, so
        // AlarmManager.cancel matches and removes that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(actionName), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService("alarm")).cancel(pi);
    }
}
