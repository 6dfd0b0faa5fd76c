/*
 * Third callback of the download progress dialog; when run, it calls the controller's
 * onPauseClicked through the owning ProgressDialogRunnable.
 */
package com.talletia.zdm.application.actions;

class DownloadFinishRunnable implements Runnable {

    /*pakcage*/ DownloadFinishRunnable(ProgressDialogRunnable runnable) {
        owner = runnable;
    }

    final ProgressDialogRunnable owner;

    @Override
    public void run() {
        owner.controller.onPauseClicked();
    }

}
