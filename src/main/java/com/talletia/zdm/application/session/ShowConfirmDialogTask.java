/*
 * Builds a three-button confirm request and hands it to the controller's screen as a Message with
 * arg1 140. Its obj maps the POSITIVE_RUNABLE, NEGATIVE_RUNABLE and NEUTRAL_RUNABLE keys to
 * actions.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

import java.util.HashMap;

class ShowConfirmDialogTask implements Runnable {
    final AndroidMmiController controller;
    final Runnable positiveRunnable;
    final Runnable negativeRunnable;

    ShowConfirmDialogTask(AndroidMmiController argument, Runnable runnable2, Runnable runnable3) {
        controller = argument;
        positiveRunnable = runnable2;
        negativeRunnable = runnable3;
    }

    @Override
    public void run() {
        PositiveActionTask positiveAction = new PositiveActionTask(this);
        // The positive action first calls acceptMobileNetwork and then runs positiveRunnable; the
        // neutral action reuses it when it re-shows this dialog after opening Wi-Fi settings.
        NeutralActionTask neutralAction = new NeutralActionTask(this, positiveAction);
        Message message = new Message();
        message.arg1 = 140;
        HashMap<String, Runnable> selectorMap = new HashMap<String, Runnable>();
        message.obj = selectorMap;
        selectorMap.put("POSITIVE_RUNABLE", positiveAction);
        selectorMap.put("NEGATIVE_RUNABLE", this.negativeRunnable);
        selectorMap.put("NEUTRAL_RUNABLE", neutralAction);
        this.controller.screen.handleMessage(message);
    }
}
