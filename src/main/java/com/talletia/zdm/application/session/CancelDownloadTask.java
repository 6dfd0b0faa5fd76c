/*
 * Cancel action for the download progress dialog. After a short sleep it dismisses the progress
 * dialog, marks progress as not showing and pauses the session, passing true.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

import java.util.concurrent.TimeUnit;

class CancelDownloadTask implements Runnable {
    final ProgressDialogTask owner;

    CancelDownloadTask(ProgressDialogTask argument) {
        owner = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "ProgressDialog: user click the cancle button when downloading!");
        Logger.debug(this, "AndroidMmiController ProgressBar pause session");
        try {
            // Blocks the calling thread for 900 ms before it touches the dialog; an interruption
            // is only logged, and the steps below still run.
            TimeUnit.MILLISECONDS.sleep(900);
        } catch (Exception e) {
            Logger.error(this, e.toString());
        }
        this.owner.controller.activity.dismissDialog(this.owner.controller.screen, this.owner.controller.dialogType);
        this.owner.controller.setProgressShowing(false);
        this.owner.controller.controller.pauseSession(true);
        Logger.debug(this, "pause the session and pop up the ConfirmDialog");
    }
}
