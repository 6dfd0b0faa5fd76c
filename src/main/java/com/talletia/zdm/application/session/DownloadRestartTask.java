/*
 * Runnable for a restart action: sets the engine's user-responded flag before continuing the
 * session.
 */
package com.talletia.zdm.application.session;

class DownloadRestartTask implements Runnable {
    final AndroidMmiController2 controller;

    DownloadRestartTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.engine.setUserResponded(true);
        controller.engine.continueSession();
    }
}
