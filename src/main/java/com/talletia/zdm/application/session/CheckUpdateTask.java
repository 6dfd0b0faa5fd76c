/*
 * Runnable that hands a check-update action to the controller's acceptContinueSession3.
 */
package com.talletia.zdm.application.session;

class CheckUpdateTask implements Runnable {
    final AndroidMmiController2 controller;

    CheckUpdateTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        controller.acceptContinueSession3();
    }
}
