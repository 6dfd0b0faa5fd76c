package com.talletia.zdm.application.actions;

import android.content.Intent;

import com.talletia.zdm.application.ui.UpdateSetting;
import com.talletia.zdm.log.Logger;

/**
 * Yes-button action that opens the UpdateSetting screen through the controller's context rather
 * than through an Activity.
 */
class UpdateSettingRunnable implements Runnable {

    /*package*/ UpdateSettingRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        Logger.info(this, "yes action on click");
        // push the setting activity
        Intent intent = new Intent(controller.context, UpdateSetting.class);
        /*
         * starting an activity from a non-activity context needs the
         * new task flag
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.context.startActivity(intent);
    }

}
