/*
 * Download handler for the popup. Each click closes the popup and then runs the runnable given at
 * construction, on the calling thread.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

import com.talletia.zdm.log.Logger;

class MainDownloadClickListener implements View.OnClickListener {
    final UIProjectActivity activity;
    final Runnable runnable;

    MainDownloadClickListener(UIProjectActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(this, "mainDownload clicked");
        activity.dismissPopup();
        runnable.run();
    }
}
