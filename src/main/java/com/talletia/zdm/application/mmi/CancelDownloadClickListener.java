/*
 * Click handler that shows the activity's download dialog and then stops the pending countdown
 * tick.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class CancelDownloadClickListener implements
        View.OnClickListener {
    final DownloadConfirmActivity activity;
    
    CancelDownloadClickListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.showDownloadDialog();
        // refreshHandler is static and is set to null when the countdown reaches zero, so it is
        // checked before checkRunnable is removed from it.
        if (DownloadConfirmActivity.refreshHandler != null) {
            DownloadConfirmActivity.refreshHandler.removeCallbacks(activity.checkRunnable);
        }
    }

}
