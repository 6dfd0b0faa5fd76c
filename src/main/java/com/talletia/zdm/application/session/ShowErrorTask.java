/*
 * Closes the waiting dialog, then calls showDownloadVia2 with a null first argument and a string
 * loaded from the app's resources.
 */
package com.talletia.zdm.application.session;

class ShowErrorTask implements Runnable {
    final AndroidMmiController controller;

    ShowErrorTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        this.controller.dismissWaitingDialog2();
        String str = this.controller.context.getResources().getString(2131296277);
        this.controller.showDownloadVia2(null, str);
    }
}
