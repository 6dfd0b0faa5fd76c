/*
 * Click handler that starts a network update through HeartyServiceCommonBusiness, then closes the
 * network update screen.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

import com.talletia.zdm.application.App;
import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

class NetworkUpdateClickListener implements View.OnClickListener {

    final HeartyServiceNetworkUpdateActivity activity;

    NetworkUpdateClickListener(HeartyServiceNetworkUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d("HeartyService", "HeartyServiceNetworkUpdateActivity->onClick");
        // The application object is passed rather than the activity, which is finished on the next
        // line.
        HeartyServiceCommonBusiness.getInstance().startNetworkUpdate(App.getInstance());
        activity.finish();
    }
}
