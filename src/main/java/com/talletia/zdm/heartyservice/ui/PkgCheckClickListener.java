package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

/**
 * Quit button for the package checker. It finishes the screen, then cancels the DM session before
 * sending feedback through the screen.
 */
class PkgCheckClickListener implements View.OnClickListener {

    final HeartyServicePkgCheckerActivity activity;

    PkgCheckClickListener(HeartyServicePkgCheckerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("HeartyService", "HeartyServicePkgCheckerActivity->setOnClickListener: quit");
        activity.finish();
        HeartyServiceCommonBusiness.getInstance().cancelDMSession();
        HeartyServiceCommonBusiness.getInstance().sendFeedback(activity);
    }
}
