/*
 * Retry action that hands the controller's screen a Message with arg1 104, then asks the
 * UpdateStarter singleton to start with the controller's context.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

import com.talletia.zdm.application.mmi.UpdateStarter;
import com.talletia.zdm.log.Logger;

class RetryPressTask implements Runnable {
    final AndroidMmiController controller;

    RetryPressTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.info(this, "press retry");
        Message message = new Message();
        message.arg1 = 104;
        controller.screen.handleMessage(message);
        UpdateStarter.getInstance().start(controller.context);
    }
}
