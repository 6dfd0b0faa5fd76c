/*
 * Runnable that retries an update check by calling the controller's acceptContinueSession3.
 */
package com.talletia.zdm.application.session;

class CheckUpdateRetryTask implements Runnable {
    final AndroidMmiController2 controller;

    CheckUpdateRetryTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.acceptContinueSession3();
    }
}
