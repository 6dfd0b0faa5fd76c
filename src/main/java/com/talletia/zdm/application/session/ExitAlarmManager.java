/*
 * Singleton that schedules a one-shot alarm about one minute ahead and, on exit, may broadcast a
 * kill action depending on region and uptime. startExitAlarm checks the exitAlarmSet flag, so
 * repeated calls schedule only once until exitApplication or setExitAlarmSet clears the flag. The
 * PendingIntent is kept in a static field so that cancelExitAlarm can cancel it later.
 */
package com.talletia.zdm.application.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.log.Logger;

public class ExitAlarmManager {
    static final int COUNT = 2;
    private static final String KILL_ACTION = "android.intent.action.KILL_ZDMAPP";
    private static ExitAlarmManager instance = new ExitAlarmManager();
    static PendingIntent pendingExitIntent = null;
    /**
     * True from startExitAlarm until exitApplication or setExitAlarmSet(false) resets it.
     */
    private boolean exitAlarmSet;

    private ExitAlarmManager() {
        exitAlarmSet = false;
    }

    public static ExitAlarmManager getInstance() {
        return instance;
    }

    public void setExitAlarmSet(boolean boolean2) {
        exitAlarmSet = boolean2;
    }

    public boolean stopZdmService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZdmService.class);
        context.stopService(intent);
        return true;
    }

    public boolean exitApplication(Context context) {
        long realTime = SystemClock.elapsedRealtime();
        // The broadcast is sent only in the named region, and only after more than 600000 ms (ten
        // minutes) of elapsed realtime since boot, sleep included; otherwise nothing is sent.
        if (RegionUtil.isRegion("CMCC") && 600000 < realTime) {
            Intent intent = new Intent(KILL_ACTION);
            context.sendBroadcast(intent);
            Logger.info(this, "exitApplication");
        }
        // Cleared on every call, so a later startExitAlarm can schedule again.
        exitAlarmSet = false;
        return true;
    }

    public void startExitAlarm(Context context) {
        if (exitAlarmSet) {
            Logger.debug(this, "already start alarm for exit app");
            return;
        }
        exitAlarmSet = true;
        // Any alarm still held is cancelled before a new one is set, so at most one pending intent
        // is tracked.
        cancelExitAlarm(context);
        setExitAlarm(context);
    }

    void setExitAlarm(Context context) {
        Logger.info(context, "context = " + context);
        // Wall-clock trigger time 60000 ms (one minute) from now.
        long j = System.currentTimeMillis() + 60000;
        pendingExitIntent = PendingIntent.getBroadcast(context, 0, new Intent("android.action.alarm.kill.zdmApp"), 268435456);
        ((AlarmManager) context.getSystemService("alarm")).set(0, j, pendingExitIntent);
    }

    void cancelExitAlarm(Context context) {
        Logger.info(context, "context = " + context);
        Logger.info(context, "pIntent is: " + pendingExitIntent);
        if (pendingExitIntent != null) {
            ((AlarmManager) context.getSystemService("alarm")).cancel(pendingExitIntent);
            pendingExitIntent = null;
            return;
        }
        Logger.error("cancelAlarm", "pIntent is null");
    }
}
