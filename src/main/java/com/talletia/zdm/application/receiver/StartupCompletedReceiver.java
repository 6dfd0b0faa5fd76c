/*
 * On boot completion, resumes power-on session handling through PowerOnResumeController. It also
 * re-arms the install reminder alarm when a stored flag equals "1" and the delay_install setting
 * is true. Both steps share one try block, so an exception from the session check also skips the
 * reminder.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.PowerOnResumeController;

/**
 * Broadcast receiver to handle boot completed event.
 */
public class StartupCompletedReceiver extends BroadcastReceiver {

    /**
     * the stored value which marks the flag as enabled
     */
    private static final String VALUE_ENABLED = "1";
    public static final String START_DM_SERVER_ACTION = "android.intent.action.START_DM_SERVER1";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            handleBootCompleted();
        }
    }

    /**
     * Starts the session check and reschedules a delayed install reminder.
     */
    private void handleBootCompleted() {

        try {
            Context context = App.getInstance().getApplicationContext();
            startSessionCheck();
            scheduleDelayedReminder(context);
        }
        catch (final Exception e) {
            e.printStackTrace();
        }

    }

    private void scheduleDelayedReminder(Context context) {
        // The reminder is armed only when the stored string is exactly "1", delay_install is true
        // and the stored delay is non-zero. The earlier alarm for the same action is cancelled
        // before the timer is started again.
        String isEnabled = MandatoryUpdateHelper.getStoredString(context, "0");
        ZdmConfiguration sConf = ZdmConfiguration.getInstance(context);
        boolean isDelayInstall = sConf.getBoolean("delay_install", false);
        if (isEnabled.equals(VALUE_ENABLED) && isDelayInstall) {
            int firstAndSecondHoldTime = MandatoryUpdateHelper.getStoredInt(context, "Delay_update_time", 0);
            if (firstAndSecondHoldTime != 0) {
                MandatoryUpdateHelper.cancelAlarm(context, "android.action.reminder.me.later");
                MandatoryUpdateHelper.startDelayTimer(context, firstAndSecondHoldTime, "android.action.reminder.me.later");

            }
        }
    }

    /**
     * Starts the session check.
     */
    private void startSessionCheck() {

        PowerOnResumeController.getInstance().onPowerOnResume();
    }

}
