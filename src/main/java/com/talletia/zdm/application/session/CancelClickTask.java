/*
 * Click action that logs the click and asks the controller to show its dismiss screen, passing
 * true.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class CancelClickTask implements Runnable {
    final AndroidMmiController controller;

    CancelClickTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "cancel action on click");
        controller.showDismissScreen(true);
    }
}
