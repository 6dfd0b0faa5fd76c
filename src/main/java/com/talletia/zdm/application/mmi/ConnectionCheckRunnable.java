/*
 * Checks connectivity before going on. With no network it shows a toast and runs the fail
 * callback. With the Wi-Fi-only description flag set and no Wi-Fi, it posts a Message with arg1
 * 170 to the activity callback and runs neither callback. Otherwise it runs the success callback,
 * finishes the activity and stores running_activity = 1 in ZdmConfiguration.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.os.Message;
import android.widget.Toast;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.log.Logger;

class ConnectionCheckRunnable implements Runnable {
    final UIProjectActivity activity;
    final Runnable failRunnable;
    final Runnable successRunnable;

    ConnectionCheckRunnable(UIProjectActivity activity, Runnable failRunnable, Runnable successRunnable) {
        this.activity = activity;
        this.failRunnable = failRunnable;
        this.successRunnable = successRunnable;
    }

    @Override
    public void run() {
        if (!ApnNetworkUtils.isNetworkConnected(activity)) {

            // Toast needs a thread with a Looper, so this runnable has to run on the UI thread for
            // this branch.
            Toast.makeText(activity, activity.getResources().getString(R.string.automatic_dm_nodata), Toast.LENGTH_SHORT).show();
            failRunnable.run();
        } else if (DdDescriptionParser.isWifiOnly() && !ApnNetworkUtils.isWifiConnected(activity)) {
            Logger.info(this, "is wifi only but wifi is not connect");
            Message mUpdateMessage = new Message();
            mUpdateMessage.arg1 = 170;
            activity.controller.getUiCallback().getActivityCallback().sendMessage(mUpdateMessage);
        } else {
            successRunnable.run();
            activity.finish();
            ZdmConfiguration.getInstance(activity).putInt("running_activity", 1);
        }
    }
}
