/*
 * Runnable for a pause action: marks the user as responded on the engine, then continues the
 * session.
 */
package com.talletia.zdm.application.session;

class DownloadPauseTask implements Runnable {
    final AndroidMmiController2 controller;

    DownloadPauseTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.engine.setUserResponded(true);
        controller.engine.continueSession();
    }
}
