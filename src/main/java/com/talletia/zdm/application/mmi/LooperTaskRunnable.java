/*
 * Runnable for a worker thread: it prepares a Looper, runs the activity's onBackAction, then
 * enters loop(), which blocks until that looper quits.
 */
package com.talletia.zdm.application.mmi;

import android.os.Looper;

class LooperTaskRunnable implements Runnable {
    final DownloadConfirmActivity activity;

    LooperTaskRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        activity.onBackAction();
        Looper.loop();
    }
}
