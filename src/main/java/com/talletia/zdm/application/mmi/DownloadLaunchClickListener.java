/*
 * Click listener that makes the download screen show its pause dialog, whatever view was clicked.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DownloadLaunchClickListener implements View.OnClickListener{
    final DownloadActivity activity;
    DownloadLaunchClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showPauseDialog();
    }
}
