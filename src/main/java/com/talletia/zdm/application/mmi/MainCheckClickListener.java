/*
 * Check-for-update handler. It closes the popup, then either starts the update through
 * UpdateStarter or, when there is no network connection, offers a dialog that leads to the system
 * settings.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.view.View;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.log.Logger;

class MainCheckClickListener implements View.OnClickListener {

    final UIProjectActivity activity;

    MainCheckClickListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Offers two choices: the first opens the settings through SettingsRunnable, and the null
     * second runnable gives the cancel choice no action of its own.
     */
    protected void showNetworkErrorDialog() {
        SettingsRunnable runnable = new SettingsRunnable(this);
        String title = activity.getResources().getString(R.string.txt_error);
        String[] ok = new String[2];

        ok[0] = activity.getResources().getString(R.string.to_settings);
        ok[1] = activity.getResources().getString(R.string.txt_cancel);
        Runnable[] runnables = new Runnable[2];
        runnables[0] = runnable;
        runnables[1] = null;
        activity.popupHelper.showMultiChoiceDialog(activity, title, ok, runnables, 0L, activity.getResources().getString(R.string.error_no_connection_settings));
    }

    @Override
    public void onClick(View v) {
        Logger.debug(this, "mainCheck clicked");
        activity.dismissPopup();
        if (!ApnNetworkUtils.isNetworkConnected(activity)) {
            Logger.warn(this, "dm network is not ok");
            showNetworkErrorDialog();
        } else {
            Logger.warn(this, "dm network is  ok");
            // UpdateStarter runs its own network and roaming checks again, with its own notices.
            UpdateStarter.getInstance().startUpdate(activity);
        }
    }
}
