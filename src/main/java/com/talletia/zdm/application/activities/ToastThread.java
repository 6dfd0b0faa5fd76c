/*
 * Shows a toast for the message. A duration equal to Toast.LENGTH_SHORT or LENGTH_LONG is shown at
 * once, and any other value goes to TimedToastRunnable on a new thread. Either way pendingText is
 * set right away, without waiting for the toast.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.widget.Toast;

class ToastThread extends Thread implements Runnable {

    final AndroidDisplayManager2 owner;

    /**
     * This initializer runs before the constructor body, so the runnable is created while message
     * and duration are unset; it reads them only when it runs.
     */
    Runnable toastRunner = new TimedToastRunnable(this);

    String message;

    int duration;

    Activity activity;

    public ToastThread(final AndroidDisplayManager2 owner, final Activity activity, final String message, final int duration) {
        this.owner = owner;
        this.message = message;
        this.duration = duration;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.duration == Toast.LENGTH_LONG || this.duration == Toast.LENGTH_SHORT) {
            Toast.makeText(ToastThread.this.activity, ToastThread.this.message, this.duration).show();
        } else {
            new Thread(this.toastRunner).start();
        }
        this.owner.pendingText = this.message;
    }
}
