/*
 * Checkbox listener that stores each new checked state under no_remind_under_network in the
 * activity's settings, so the stored value follows the latest toggle.
 */
package com.talletia.zdm.application.mmi;

import android.widget.CompoundButton;

class NoRemindCheckedChangeListener implements
        CompoundButton.OnCheckedChangeListener {
    final DownloadConfirmActivity activity;
    
    NoRemindCheckedChangeListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.putValue("no_remind_under_network",
                isChecked);
    }
}
