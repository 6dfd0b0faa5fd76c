/*
 * Runnable whose only effect is logging that cancel was pressed; run never uses the controller it
 * holds.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class CancelPressTask implements Runnable {
    final AndroidMmiController controller;

    CancelPressTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.info(this, "press cancel");
    }
}
