/*
 * Runnable for the NO answer to the cancel confirmation: restores the screen behind the waiting
 * dialog, refreshes it, calls notifyUserResponse and redraws progress from the controller's sizes.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class CancelNoTask implements Runnable {
    final AndroidMmiController2 controller;

    CancelNoTask(AndroidMmiController2 amc) {
        controller = amc;
    }

    public void run() {
        Logger.debug(this, "AndroidMmiController showDownloadCancelConfirmDialog: user click the NO button when confirm cancel!");
        controller.activityHolder.restoreScreen(controller.screen, controller.waitingDialogId);
        controller.activityHolder.refresh();
        controller.engine.notifyUserResponse();
        controller.updateProgress(controller.downloadedSize, controller.totalSize);
    }
}
