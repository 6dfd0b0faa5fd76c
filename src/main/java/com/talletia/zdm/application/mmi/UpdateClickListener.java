/*
 * Click listener for the update button that picks one next step in a fixed order. An unsupported
 * model gets a message. A pending update notification while the engine is busy opens download
 * confirmation. Otherwise the permission check runs, then the root check, then the network check.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.os.Build;
import android.view.View;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.misc.RootChecker;
import com.talletia.zdm.log.Logger;

class UpdateClickListener implements View.OnClickListener {
    final UIProjectActivity activity;

    UpdateClickListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(this, "updateClick: onClick");
        if (!CustomConfig.matchesModel(Build.MODEL)) {
            activity.showMessage(activity.getString(R.string.update_not_supported));
            return;
        }

        // hasUpdateNotification is read through the class, so it is static state shared by all
        // UIProjectActivity instances.
        if (UIProjectActivity.hasUpdateNotification && this.activity.mmiController.isEngineBusy()) {
            this.activity.startDownloadConfirm();
        } else if (this.activity.checkUserPermission()) {
            Logger.debug(this, "updateClick: onClick need user permission");
        } else if (RootChecker.isRooted()) {
            this.activity.showRootedDialog();
        } else {
            this.activity.checkDmNetwork();
        }
    }
}
