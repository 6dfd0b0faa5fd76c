/*
 * Click handler on the TCard update screen that logs the click and requests an update check with
 * the activity as context. It leaves the screen open.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

class TCardCheckUpdateClickListener implements View.OnClickListener {

    final HeartyServiceTCardUpdateActivity activity;

    TCardCheckUpdateClickListener(HeartyServiceTCardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("HeartyService", "HeartyServiceTCardUpdateActivity->onClick: menu_check_new_from_server");
        HeartyServiceCommonBusiness.getInstance().checkForUpdate(activity);
    }
}
