/*
 * Runs on a Timer thread and closes the main screen. If isTCardPackageAvailable reports a package
 * it opens the TCard update screen; otherwise it opens the message screen with extras.
 */
package com.talletia.zdm.heartyservice.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

import java.util.TimerTask;

class CheckTimerTask extends TimerTask {

    final HeartyServiceMainActivity activity;

    CheckTimerTask(HeartyServiceMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish comes first, but the activity can still be used as the Context for the package
        // check and for the launch that follows.
        activity.finish();
        if (HeartyServiceCommonBusiness.getInstance().isTCardPackageAvailable((Context) activity)) {
            Log.d("HeartyService", "checkTCardForUpdate: updat package exists");

            ActivityLauncher.getInstance().startScreen(activity, ActivityType.HS_TCARD_UPDATE_ACTIVITY);
        } else {
            Log.d("HeartyService", "checkTCardForUpdate: updat package not exists");
            // On this path the message screen always receives show_network_label=false.
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_network_label", false);
            ActivityLauncher.getInstance().startScreenWithExtras(activity, ActivityType.HS_MSG_ACTIVITY,
                    bundle);

        }

    }
}
