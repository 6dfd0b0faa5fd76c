/*
 * Wraps the negative action received with MSG_SET_CALLBACKS. It first finishes the install
 * activity that InstallController holds statically, then runs that action.
 */
package com.talletia.zdm.application.install;

class NegativeCallback implements Runnable {
    final InstallController controller;
    final Runnable callback;

    NegativeCallback(InstallController controller2, Runnable runnable) {
        controller = controller2;
        callback = runnable;
    }

    public void run() {
        InstallController.activity.finish();
        callback.run();
    }
}
