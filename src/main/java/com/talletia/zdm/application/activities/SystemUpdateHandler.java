/*
 * Handles update-screen messages: what 11 passes arg1 and arg2 to the progress dialog's
 * setProgress, and what 15 refreshes the update title. Other codes go to the default Handler.
 * Built with the no-argument constructor, it runs on the looper of the thread that created it.
 */
package com.talletia.zdm.application.activities;

import android.os.Handler;
import android.os.Message;

import com.talletia.zdm.log.Logger;

class SystemUpdateHandler extends Handler {

    final SystemUpdateActivity activity;

    SystemUpdateHandler(final SystemUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 11:
            Logger.debug(this, "Handler: setProgressDialogBarProgressValue");
            this.activity.mmiController.getProgressDialog().setProgress(msg.arg1, msg.arg2);
            break;
        case 15:
            this.activity.refreshUpdateTitle();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
