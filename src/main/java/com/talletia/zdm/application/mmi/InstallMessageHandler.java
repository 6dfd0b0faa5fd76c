/*
 * Handler that runs the base Handler processing and then passes each message to the install
 * activity's dispatchMessage, with the activity itself as the first argument.
 */
package com.talletia.zdm.application.mmi;

import android.os.Handler;
import android.os.Message;

class InstallMessageHandler extends Handler {
    final InstallActivity activity;

    InstallMessageHandler(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dispatchMessage(activity, msg);
    }
}
