/*
 * Click action that logs the cancel and asks the shared DownloadUiController to cancel the
 * download, passing true.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

class CancelRunnable implements Runnable {

    /*package*/ CancelRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        Logger.info(this, "cancel action on click");
        controller.cancelDownload(true);
    }

}
