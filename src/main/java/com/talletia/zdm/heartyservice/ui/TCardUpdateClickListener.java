/*
 * Click handler that logs the click and asks the TCard update screen to open its option dialog
 * through showDialog.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;

class TCardUpdateClickListener implements View.OnClickListener {

    final HeartyServiceTCardUpdateActivity activity;

    TCardUpdateClickListener(HeartyServiceTCardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d("HeartyService", "onClick");
        activity.showDialog();
    }
}
