/*
 * Runs the interactive dialog on a dedicated looper thread. It waits for the transparent activity,
 * holds a screen wake lock, shows the dialog with a ringtone, and loops until the dialog is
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

class InteractiveNotificationThread extends Thread {
    final InteractiveNotification owner;
    final Context context;

    InteractiveNotificationThread(InteractiveNotification owner,
            Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // Prepares a looper so this thread can host the dialog and run Looper.loop below.
        Looper.prepare();
        owner.showTransparentActivity();
        PowerManager powerManager = (PowerManager) App.getInstance()
                .getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // These flags wake the device and turn the screen on for the dialog.
        PowerManager.WakeLock wakelock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "dm");
        // Not reference counted, so the one release in a listener or in the timeout task frees it.
        wakelock.setReferenceCounted(false);
        Logger.debug(this, "notification : isScreenOn = " // NOSONAR
                + powerManager.isScreenOn());
        wakelock.acquire();
        owner.session = App.getInstance().getEngine().getController()
                .getState().getPayload();
        AlertDialog dialog = owner.buildDialog(context, wakelock).create();
        // Leaves the loop below once the dialog is resolved and dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on this thread, where the dialog was created, so myLooper returns the loop
                // started below.
                Looper.myLooper().quit();
            }
        });
        Logger.error(this, "play media!");
        owner.playRingtone();
        dialog.show();
        // The timeout starts after the ringtone and the dialog, so it cannot fire before they
        // exist.
        owner.scheduleTimeout(wakelock, dialog);
        // Blocks here, handling dialog events, until the dismiss listener quits the looper.
        Looper.loop();
    }

}
