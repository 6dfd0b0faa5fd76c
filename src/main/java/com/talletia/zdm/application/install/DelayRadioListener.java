/*
 * Keeps InstallController.delayOption in step with the delay radio group, storing hours: 1, 4 or 8
 * for the timed buttons and 0 for no delay.
 */
package com.talletia.zdm.application.install;

import android.widget.RadioGroup;

import com.talletia.zdm.R;
import com.talletia.zdm.log.Logger;

class DelayRadioListener implements RadioGroup.OnCheckedChangeListener {
    final InstallController controller;

    DelayRadioListener(InstallController controller) {
        this.controller = controller;
    }

    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        Logger.debug(this, "radioGroup checked id is " + arg1);
        // Each id is tested on its own; an id that matches none of the four buttons leaves the
        // previous option unchanged.
        if (arg1 == R.id.delay_1h) {
            controller.delayOption = 1;
        }
        if (arg1 == R.id.delay_4h) {
            controller.delayOption = 4;
        }
        if (arg1 == R.id.delay_8h) {
            controller.delayOption = 8;
        }
        if (arg1 == R.id.delay_none) {
            controller.delayOption = 0;
        }
    }
}
