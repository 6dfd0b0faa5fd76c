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
        // Passes each message, together with the owning activity, to UIProjectActivity's static
        // handleMessage.
        UIProjectActivity.handleMessage(this.activity, msg);
    }
}
