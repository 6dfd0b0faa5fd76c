/*
 * Retry button listener that prints a console line and asks the download screen to refresh its
 * status.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DownloadActivity activity;
    RetryClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        System.out.println("==================retry button click.");
        activity.refreshStatus();
    }
}
