/*
 * Quit-button handler for the main screen: it logs the click and finishes
 * HeartyServiceMainActivity, with no other effect.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

class MainClickListener implements View.OnClickListener {

    final HeartyServiceMainActivity activity;

    MainClickListener(HeartyServiceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("HeartyService", "setOnClickListener: quit");
        activity.finish();

    }
}
