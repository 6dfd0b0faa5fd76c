/*
 * A Handler that forwards every message to UIProjectActivity.handleMessage after the base Handler
 * step, on the thread whose Looper it was created on.
 */
package com.talletia.zdm.application.mmi;

import android.os.Handler;
import android.os.Message;

class UIProjectHandler extends Handler {
    final UIProjectActivity activity;

    UIProjectHandler(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleMessage(msg);
    }
}
