/*
 * Builds a three-button dialog request and posts it to the controller's screen as a Message with
 * arg1 140. The positive button continues the session and then runs the given positive action, the
 * neutral button opens Wi-Fi settings, and the negative action is passed through unchanged.
 */
package com.talletia.zdm.application.actions;

import android.os.Message;

import java.util.HashMap;

class ButtonDialogRunnable implements Runnable {

    /*package*/ ButtonDialogRunnable(DownloadUiController controller, Runnable positive, Runnable negative) {
        this.controller = controller;
        this.positive = positive;
        this.negative = negative;
    }

    final DownloadUiController controller;
    final Runnable positive;
    final Runnable negative;

    @Override
    public void run() {
        Runnable pos = new PositiveButtonRunnable(this);
        Runnable neu = new NeutralButtonRunnable(this);
        Message msg = new Message();
        msg.arg1 = 140;
        HashMap<String, Runnable> map = new HashMap<String, Runnable>();
        // The map is attached before it is filled, and it is the same object, so the entries put
        // below still travel with the message.
        msg.obj = map;
        map.put("POSITIVE_RUNABLE", pos);
        map.put("NEGATIVE_RUNABLE", negative);
        map.put("NEUTRAL_RUNABLE", neu);
        controller.screen.sendMessage(msg);
    }

}
