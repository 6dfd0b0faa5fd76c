/*
 * Handler that passes every message to InstallController.handleDialogMessage. Because it is
 * created in a field initializer, it binds to the Looper of the thread that constructs the
 * controller.
 */
package com.talletia.zdm.application.install;

import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
    final InstallController controller;

    InstallHandler(InstallController controller2) {
        controller = controller2;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        controller.handleDialogMessage(msg);
    }
}
