/*
 * Wraps the positive action received with MSG_SET_CALLBACKS and runs it unchanged;
 * onInstallClicked invokes it only on its final branch.
 */
package com.talletia.zdm.application.install;

class PositiveCallback implements Runnable {
    final InstallController controller;
    final Runnable callback;

    PositiveCallback(InstallController controller2, Runnable runnable) {
        controller = controller2;
        callback = runnable;
    }

    public void run() {
        callback.run();
    }
}
