/*
 * Handles OK in the delay choice dialog. A chosen hour count becomes a postponed install and any
 * other value a cancellation; the dialog and the install activity are then closed.
 */
package com.talletia.zdm.application.install;

import android.content.DialogInterface;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.actions.UserDelayController;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;

class DelayChoiceListener implements DialogInterface.OnClickListener {
    final InstallController controller;

    DelayChoiceListener(InstallController controller2) {
        controller = controller2;
    }

    /**
     * Clears start_install, stores the due time and arms the delay alarm with the same number of
     * seconds. One configured project then advances the state; the others report a rejection only
     * if shouldReportInstall allows it.
     */
    private void applyDelay(int interval) {
        InstallController.settings.putFlag("start_install", false);
        controller.scheduleDelay(interval);
        AutoUpdateAlarm.startDelayAlarm("android.action.delayInstall", interval );
        if (CustomConfig.isProject("Turkcell")) {
            InstallController.appState.getState().onUpdate();
        }else if (UserDelayController.getInstance().shouldReportInstall(ZdmConfiguration.getInstance2(InstallController.activity))) {
            InstallController.appState.onRejectInstall(true);
        }
    }

    public void onClick(DialogInterface dialog, int which) {
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayInstall");
        // Converts hours to seconds: for example, option 4 gives 4 × 3600 = 14400. Option 0
        // cancels the install.
        if (controller.delayOption == 1) {
            applyDelay(3600);
        } else if (controller.delayOption == 4) {
            applyDelay(14400);
        } else if (controller.delayOption == 8) {
            applyDelay(28800);
        } else {
            controller.onCancelInstall();
        }
        dialog.dismiss();
        // onCancelInstall above still needs the activity, so the static reference is dropped only
        // here.
        InstallController.activity.finish();
        InstallController.activity = null;
    }
}
