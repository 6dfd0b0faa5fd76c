/*
 * Runs the informative dialog on its own looper thread. It waits for the transparent activity,
 * wakes the screen, builds and shows the dialog with a ringtone, then loops until the dialog is
 * dismissed.
 */
package com.talletia.zdm.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.PowerManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;

class InformativeNotificationThread extends Thread {
    final InformativeNotification owner;
    final Context context;

    InformativeNotificationThread(InformativeNotification owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // This thread needs a looper both for the dialog's events and for Looper.loop at the end.
        Looper.prepare();
        owner.showTransparentActivity();
        PowerManager powerManager = (PowerManager) App.getInstance()
        .getApplicationContext().getSystemService(
                Context.POWER_SERVICE);
        // These flags wake the device and turn the screen on while the dialog waits.
        PowerManager.WakeLock wakelock = powerManager.newWakeLock(
        PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "dm");
        // Without reference counting, the single release made by the listener or the timeout task
        // frees the lock.
        wakelock.setReferenceCounted(false);
        Logger.debug(this, "notification : isScreenOn = " //NOSONAR
                + powerManager.isScreenOn());
        wakelock.acquire();
        // Reads the payload again, because buildDialog takes its activity from it.
        owner.session = App.getInstance().getEngine().getController().getState().getPayload();
        AlertDialog dialog = owner.buildDialog(context, wakelock).create();
        Logger.error(this, "play media!");
        owner.playRingtone();
        // Captured here so that the dismiss listener quits this thread's looper and lets run
        // return.
        final Looper looper = Looper.myLooper();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                looper.quit();
            }
        });
        dialog.show();
        // The timeout starts after the ringtone and the dialog, so it cannot fire before they
        // exist.
        owner.scheduleTimeout(wakelock, dialog);
        // Blocks this thread, processing dialog events until the dialog is dismissed.
        Looper.loop();
    }

}
