/*
 * Checkbox listener that, on every toggle, stores the new checked state as a Boolean under the
 * no_remind_under_network key in the AndroidConfiguration instance for the controller's context.
 */
package com.talletia.zdm.application.session;

import android.widget.CompoundButton;

import com.talletia.zdm.application.config.AndroidConfiguration;

class NoRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AndroidMmiController controller;

    NoRemindCheckListener(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AndroidConfiguration.getInstance2(controller.context).putValue("no_remind_under_network", Boolean.valueOf(isChecked));
    }
}
