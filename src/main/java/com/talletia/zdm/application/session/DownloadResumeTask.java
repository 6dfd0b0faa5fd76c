/*
 * Runnable for a resume action: records the user's response on the engine, then continues the
 * session.
 */
package com.talletia.zdm.application.session;

class DownloadResumeTask implements Runnable {
    final AndroidMmiController2 controller;

    DownloadResumeTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.engine.setUserResponded(true);
        controller.engine.continueSession();
    }
}
