/*
 * Handler for the progress dialog's background button: it dismisses the waiting dialog, then calls
 * onBackgroundClicked(true) on the owning ProgressDialogTask's controller.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class BackgroundDownloadTask implements Runnable {
    final ProgressDialogTask owner;

    BackgroundDownloadTask(ProgressDialogTask argument) {
        owner = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "ProgressDialog: user click the background button when downloading!");
        owner.controller.dismissWaitingDialog2();
        owner.controller.onBackgroundClicked(true);
    }
}
