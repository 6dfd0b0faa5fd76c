/*
 * Runnable that, when the shared MandatoryUpdateHelper.forceUpdate flag is set, accepts continuing
 * the session through the controller's inner controller. It then clears the flag and cancels the
 * controller's pending delayed future.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class AcceptContinueSessionTask implements Runnable {
    final AndroidMmiController controller;

    AcceptContinueSessionTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.info(this, "Mandatory Update acceptContinueSession()");
        if (true == MandatoryUpdateHelper.forceUpdate) {
            controller.controller.acceptContinueSession();
            MandatoryUpdateHelper.forceUpdate = false;
            controller.cancelDelayFuture();
        }
    }
}
