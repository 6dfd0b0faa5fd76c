/*
 * Saves the auto-update checkbox state and either arms or clears a repeating wake-up alarm that
 * broadcasts the auto-update intent. Each click rewrites both preferences before it touches the
 * alarm.
 */
package com.talletia.zdm.application.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class AutoUpdateClickListener implements View.OnClickListener {

    final SystemUpdateActivity activity;

    AutoUpdateClickListener(final SystemUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View arg0) {

        boolean isCheck = this.activity.checkBox.isChecked();

        this.activity.preferenceStore.putBoolean("check_status", isCheck);// save the checked status

        // The next update time is written as now plus 5 seconds and read back below, so the first
        // alarm fires about five seconds after the box is checked.
        this.activity.preferenceStore.putLong("next_update_time", System.currentTimeMillis() + 5 * 1000);

        AlarmManager alarmMgr;
        PendingIntent alarmIntent;

        alarmMgr = (AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.talletia.zdm.AUTO_UPDATE_RECEIVER");
        intent.putExtra("msg", "auto update");
        // Request code 0, the same action and FLAG_UPDATE_CURRENT give a matching PendingIntent on
        // every click, which lets cancel remove an alarm set by an earlier click.
        alarmIntent = PendingIntent.getBroadcast(this.activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (isCheck) {
            long nextUpdateTime = this.activity.preferenceStore.getLong("next_update_time", System.currentTimeMillis());// get the next time to repeat

            // 604800000 = 7 × 24 × 3600 × 1000 milliseconds between repeats.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextUpdateTime, 604800000L, alarmIntent);// OneWeek

        } else {
            alarmMgr.cancel(alarmIntent);
        }

    }
}
