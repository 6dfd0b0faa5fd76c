/*
 * Confirm action of the delay question dialog. It reads the controller's deferAction at click
 * time, so it runs whatever MSG_SET_CALLBACKS last installed.
 */
package com.talletia.zdm.application.install;

import com.talletia.zdm.log.Logger;

class DeferConfirmRunnable implements Runnable {
    final InstallController controller;

    DeferConfirmRunnable(InstallController controller2) {
        controller = controller2;
    }

    public void run() {
        Logger.debug(this, "click yes button");
        controller.deferAction.run();
    }
}
