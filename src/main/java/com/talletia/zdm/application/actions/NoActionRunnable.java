/*
 * Click action that logs and sends a Message with what set to 15 to the controller's screen; when
 * no screen is set, nothing is sent.
 */
package com.talletia.zdm.application.actions;

import android.os.Message;

import com.talletia.zdm.log.Logger;

class NoActionRunnable implements Runnable {

    /*package*/ NoActionRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        Logger.info(this, "no action on click");
        Message msg = new Message();
        msg.what = 15;
        if (this.controller.screen != null) {
            this.controller.screen.sendMessage(msg);
        }
    }

}
