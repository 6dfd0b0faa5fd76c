/*
 * Routes messages for the download-confirm screen by arg1, not what. 140 runs the network check
 * and prompt, 170 shows the confirm dialog, and 180 opens Wi-Fi settings with a toast. Other
 * values do nothing.
 */
package com.talletia.zdm.application.mmi;

import android.os.Handler;
import android.os.Message;

class DownloadConfirmHandler extends Handler {
    final DownloadConfirmActivity activity;
    
    DownloadConfirmHandler(DownloadConfirmActivity activityArg) {
        activity = activityArg;
    }
    
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        System.out.println("=============msg.arg1="+ msg.arg1);
        switch (msg.arg1) {
        case 140:
            activity.checkNetworkAndPrompt();
            break;
        case 170:
            activity.showConfirmDialog();
            break;
        case 180:
            activity.openWifiSettingsWithToast();
            break;
        }
    }
}
