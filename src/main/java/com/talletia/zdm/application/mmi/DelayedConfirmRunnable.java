/*
 * Runnable that asks the held activity to open the Wi-Fi settings screen when run.
 */
package com.talletia.zdm.application.mmi;

class DelayedConfirmRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    DelayedConfirmRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.openWifiSettings();
    }
}
