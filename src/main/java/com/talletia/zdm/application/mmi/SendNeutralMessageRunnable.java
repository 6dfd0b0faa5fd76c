/*
 * Builds a message with arg1 140, the code DownloadConfirmHandler maps to checkNetworkAndPrompt,
 * and passes it to the activity's setData.
 */
package com.talletia.zdm.application.mmi;

import android.os.Message;

class SendNeutralMessageRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    SendNeutralMessageRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        Message msg = new Message();
        msg.arg1 = 140;
        activity.setData(msg);
    }
}
