/*
 * Passes each message to the backup activity's processDataMessage, and uses the default Handler
 * processing only when that method returns false.
 */
package com.talletia.zdm.application.activities;

import android.os.Handler;
import android.os.Message;

class DataMessageHandler extends Handler
{
    final AndroidUserDataBackUpActivity activity;

    DataMessageHandler(AndroidUserDataBackUpActivity androiduserdatabackupactivity)
    {
        activity = androiduserdatabackupactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (!activity.processDataMessage(msg))
            super.handleMessage(msg);
    }
}
