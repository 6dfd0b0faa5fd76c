/*
 * Deferred action that resumes the controller's session by calling onContinueSession when run.
 */
package com.talletia.zdm.application.actions;

class DelayedTaskRunnable implements Runnable {

    /*package*/ DelayedTaskRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        controller.onContinueSession();
    }

}
