/*
 * Background-button handler of the download progress dialog: through the owning
 * ProgressDialogRunnable it signals a load event, then calls onClickBackground with true.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

class DownloadBackgroundRunnable implements Runnable {

    /*package*/ DownloadBackgroundRunnable(ProgressDialogRunnable controller) {
        owner = controller;
    }

    final ProgressDialogRunnable owner;

    @Override
    public void run() {

        Logger.info(this, "ProgressDialog: user click the background button when downloading!");

        owner.controller.onLoadEvent();
        owner.controller.onClickBackground(true);

    }

}
