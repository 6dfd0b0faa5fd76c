/*
 * Handler that offers each message to the activity's processDataMessage and falls back to the
 * default Handler only when that returns false.
 */
package com.talletia.zdm.application.activities;

import android.os.Handler;
import android.os.Message;

class UserDataBackUpHandler extends Handler {

    final AndroidUserDataBackUpActivity activity;

    UserDataBackUpHandler(final AndroidUserDataBackUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        if (!this.activity.processDataMessage(message)) {
            super.handleMessage(message);
        }
    }
}
