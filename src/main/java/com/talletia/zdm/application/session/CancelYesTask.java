/*
 * Runnable for the YES answer to the cancel confirmation: cancels the notification, closes the
 * screen, marks the user as responded, cancels the download, then notifies the engine.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class CancelYesTask implements Runnable {
    final AndroidMmiController2 controller;

    CancelYesTask(AndroidMmiController2 amc) {
        controller = amc;
    }

    public void run() {
        Logger.info(this, "AndroidMmiController showDownloadCancelConfirmDialog: user click the YES button when confirm cancel!");
        controller.notifier.cancelNotification();
        controller.activityHolder.closeScreen(controller.screen);
        controller.engine.setUserResponded(true);
        controller.engine.cancelDownload();
        controller.engine.notifyUserResponse();
    }
}
