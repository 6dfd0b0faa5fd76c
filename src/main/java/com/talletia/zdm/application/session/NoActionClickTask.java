/*
 * Click action that sends a Message with what set to 15 straight to the controller's screen
 * handler, and skips the send when no screen is attached.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

import com.talletia.zdm.log.Logger;

class NoActionClickTask implements Runnable {
    final AndroidMmiController controller;

    NoActionClickTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "no action on click");
        Message message = new Message();
        message.what = 15;
        if (null != controller.screen) {
            controller.screen.handleMessage(message);
        }
    }
}
