/*
 * Click handler that delegates to UIProjectActivity.togglePopup, passing along the clicked view.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

import com.talletia.zdm.log.Logger;

class PopClickListener implements View.OnClickListener {

    final UIProjectActivity activity;

    PopClickListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(this, "popClickListener: onClick");
        activity.togglePopup(v);
    }
}
