/*
 * Menu click handler on the main screen. It logs the click and asks HeartyServiceCommonBusiness to
 * check for an update, passing the activity as the context.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

class MenuActionListener implements View.OnClickListener {

    final HeartyServiceMainActivity activity;

    MenuActionListener(HeartyServiceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("HeartyService", "HeartyServiceMainActivity->onClick: menu_check_new_from_server");
        HeartyServiceCommonBusiness.getInstance().checkForUpdate(activity);
    }
}
