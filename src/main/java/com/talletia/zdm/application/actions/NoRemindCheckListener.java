/*
 * Checkbox listener that stores every checked-state change under the configuration key
 * no_remind_under_network, using the controller's context.
 */
package com.talletia.zdm.application.actions;

import android.widget.CompoundButton;

import com.talletia.zdm.application.config.ZdmConfiguration;

class NoRemindCheckListener implements CompoundButton.OnCheckedChangeListener {

	/*package*/ NoRemindCheckListener(DownloadUiController controller) {
		this.controller = controller;
	}

	final DownloadUiController controller;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ZdmConfiguration.getInstance(controller.context).putBoolean("no_remind_under_network", isChecked);
	}

}
