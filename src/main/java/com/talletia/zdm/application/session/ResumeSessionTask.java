/*
 * Runnable that only calls the controller's onBackgroundClicked with true.
 */
package com.talletia.zdm.application.session;

class ResumeSessionTask implements Runnable {
    final AndroidMmiController controller;

    ResumeSessionTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        controller.onBackgroundClicked(true);
    }
}
