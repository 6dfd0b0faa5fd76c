/*
 * Calls startDownloadIfWifi on the current thread after giving it a Looper, then blocks in that
 * thread's message loop.
 */
package com.talletia.zdm.application.mmi;

import android.os.Looper;

class LooperDownloadRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    LooperDownloadRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        // prepare throws if the thread already has a Looper, so this must run on a thread without
        // one.
        Looper.prepare();
        activity.startDownloadIfWifi();
        Looper.loop();
    }

}
