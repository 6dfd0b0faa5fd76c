/*
 * Dispatches messages for the download screen by their what code. Codes 11 and 2008 stop the app.
 * 2004 sets running_activity to 0 and opens the main screen. 3000 stores arg2 as running_activity
 * and finishes the activity. 2005 resets its views.
 */
package com.talletia.zdm.application.mmi;

import android.os.Handler;
import android.os.Message;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

class DownloadActivityHandler extends Handler {
    final DownloadActivity activity;

    DownloadActivityHandler(DownloadActivity activityArg) {
        activity = activityArg;
    }
    
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.debug(this, "Download handler msg.what = " + msg.what);
        // Any other code is ignored.
        switch (msg.what) {
        case 11:
        case 2008:
            DownloadActivity.stopApp(null);
            break;
        case 2004:
            ZdmConfiguration.getInstance(activity).putInt("running_activity", 0);
            DownloadActivity.launchMainActivity();
            break;
        case 3000:
            // Only this case reads arg2, so senders of 3000 must set it.
            ZdmConfiguration.getInstance(activity).putInt("running_activity", msg.arg2);
            activity.finish();
            break;
        case 2005:
            activity.resetViews();
            break;
        
        }
        
    }
}
