/*
 * Matches the main screen's menu handler but is bound to HeartyServiceMsgActivity: each click
 * logs, then starts checkForUpdate with that activity as context.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

class MsgMenuListener implements View.OnClickListener {

    final HeartyServiceMsgActivity activity;

    MsgMenuListener(HeartyServiceMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("HeartyService", "HeartyServiceMsgActivity->onClick: menu_check_new_from_server");
        HeartyServiceCommonBusiness.getInstance().checkForUpdate(activity);
    }
}
