/*
 * Reopens on the listener's activity the dialog whose id AndroidDisplayManager2.lastWifiRequestId
 * holds when run is called.
 */
package com.talletia.zdm.application.activities;

class ShowDialogRunnable implements Runnable {

    final ShowDialogClickListener listener;

    ShowDialogRunnable(ShowDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showDialog(AndroidDisplayManager2.lastWifiRequestId);
    }

}
