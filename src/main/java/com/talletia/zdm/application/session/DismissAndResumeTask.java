/*
 * Closes the waiting dialog, then allows resuming on the inner controller and asks it to resume
 * the download, in that order.
 */
package com.talletia.zdm.application.session;

class DismissAndResumeTask implements Runnable {
    final AndroidMmiController controller;

    DismissAndResumeTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        this.controller.dismissWaitingDialog2();
        this.controller.controller.setResumeAllowed(true);
        this.controller.controller.resumeDownload();
    }
}
