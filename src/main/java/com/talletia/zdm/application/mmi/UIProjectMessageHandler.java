/*
 * Handler that lets UIProjectActivity process its own messages; the no-argument Handler
 * constructor binds it to the constructing thread's Looper.
 */
package com.talletia.zdm.application.mmi;

import android.os.Handler;
import android.os.Message;

class UIProjectMessageHandler extends Handler {
    final UIProjectActivity activity;

    UIProjectMessageHandler(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Passes each message to the owning activity's handleMessage.
        this.activity.handleMessage(msg);
    }
}
