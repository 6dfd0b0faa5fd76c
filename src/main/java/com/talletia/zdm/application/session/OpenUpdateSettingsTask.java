/*
 * Click action that launches the UpdateSetting activity from the controller's context.
 */
package com.talletia.zdm.application.session;

import android.content.Intent;

import com.talletia.zdm.application.ui.UpdateSetting;
import com.talletia.zdm.log.Logger;

class OpenUpdateSettingsTask implements Runnable {
    final AndroidMmiController controller;

    OpenUpdateSettingsTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "yes action on click");
        Intent intent = new Intent(controller.context, UpdateSetting.class);
        // NEW_TASK lets startActivity work from a context that is not an Activity; setFlags
        // replaces any flags already set rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.context.startActivity(intent);
    }
}
