/*
 * Click listener that passes the start action to the confirm activity's checkBackupApp, which
 * decides what happens next.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DownloadStartClickListener implements
        View.OnClickListener {
    final DownloadConfirmActivity activity;
    
    DownloadStartClickListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.checkBackupApp();
    }
}
