/*
 * Runnable for a check-update click; running it only writes a debug log entry.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class CheckUpdateClickTask implements Runnable {
    final AndroidMmiController2 controller;

    CheckUpdateClickTask(AndroidMmiController2 mmiController) {
        controller = mmiController;
    }

    public void run() {
        Logger.debug(this, "checking updates background on click");
    }
}
