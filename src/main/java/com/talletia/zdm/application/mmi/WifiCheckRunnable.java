/*
 * Chooses how to proceed with a download based on current connectivity. With no network it sends
 * arg1 180. On a Wi-Fi-only configuration without Wi-Fi it sends arg1 170. Otherwise it starts the
 * download directly. These codes match DownloadConfirmHandler's cases for opening Wi-Fi settings
 * and showing the confirm dialog.
 */
package com.talletia.zdm.application.mmi;

import android.os.Message;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.log.Logger;

class WifiCheckRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    WifiCheckRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        if (!ApnNetworkUtils.isNetworkConnected(DownloadConfirmActivity.appContext)) {
            Message msg = new Message();

            msg.arg1 = 180;
            // The message goes to the session's current screen with only arg1 set.
            activity.downloadInfo.getUiCallback().getActivityCallback().sendMessage(msg);

        } else {
            // Mobile data alone is enough unless NetworkConfig reports a Wi-Fi-only configuration.
            if (NetworkConfig.isWifiOnly()
                    && !ApnNetworkUtils
                            .isWifiEnabled(DownloadConfirmActivity.appContext)) {
                Logger
                        .info(this, "is wifi only but wifi is not connect");
                Message msg = new Message();
                msg.arg1 = 170;
                activity.downloadInfo.getUiCallback().getActivityCallback().sendMessage(msg);

            } else {
                activity.startDownload();
            }
        }
    }
}
