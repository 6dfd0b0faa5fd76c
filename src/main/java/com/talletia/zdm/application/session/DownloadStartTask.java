/*
 * Runnable for a start action: marks the user as responded, then calls the engine's
 * continueSession.
 */
package com.talletia.zdm.application.session;

class DownloadStartTask implements Runnable {
    final AndroidMmiController2 controller;

    DownloadStartTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.engine.setUserResponded(true);
        controller.engine.continueSession();
    }
}
