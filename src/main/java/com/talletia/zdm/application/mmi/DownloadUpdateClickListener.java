/*
 * Click listener that makes the download screen show its cancel dialog, whatever view was clicked.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DownloadUpdateClickListener implements View.OnClickListener{
    final DownloadActivity activity;
    DownloadUpdateClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showCancelDialog();
    }
}
