/*
 * Runnable that calls the held confirm activity's startDownloadIfWifi each time it runs.
 */
package com.talletia.zdm.application.mmi;

class DownloadRetryRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    DownloadRetryRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.startDownloadIfWifi();
    }
}
