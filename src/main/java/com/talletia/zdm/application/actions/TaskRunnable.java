/*
 * Action that resumes the controller's session through onContinueSession, as DelayedTaskRunnable
 * does.
 */
package com.talletia.zdm.application.actions;

class TaskRunnable implements Runnable {

    /*package*/ TaskRunnable(DownloadUiController download) {
        controller = download;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        controller.onContinueSession();
    }

}
