/*
 * Cancel-button handler of the download progress dialog: after a short wait it dismisses that
 * dialog, calls onFlagFail with false and marks the state machine paused.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

import java.util.concurrent.TimeUnit;

class DownloadCancelRunnable implements Runnable {

    /*package*/ DownloadCancelRunnable(ProgressDialogRunnable controller) {
        owner = controller;
    }

    final ProgressDialogRunnable owner;

    @Override
    public void run() {

        Logger.info(this, "ProgressDialog: user click the cancle button when downloading!");
        Logger.info(this, "AndroidMmiController ProgressBar pause session");

        try {
            // Blocks the calling thread for 900 ms; any exception from the sleep is only logged,
            // and the steps below still run.
            TimeUnit.MILLISECONDS.sleep(900);
        } catch (Exception ex) {
            Logger.error(this, ex.toString());
        }

        // Targets controller.dialogId, the progress dialog id that action 1 of
        // ProgressDialogRunnable stores, and not currentDialogId.
        owner.controller.screenManager.dismissDialog(owner.controller.screen, owner.controller.dialogId);
        owner.controller.onFlagFail(false);
        owner.controller.stateMachine.setPaused(true);
        Logger.info(this, "pause the session and pop up the ConfirmDialog");
    }

}
