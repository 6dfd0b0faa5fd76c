/*
 * Mirrors the permission dialog's checkbox into NO_REMIND_USER_PERMISSION on each change, so the
 * stored value follows the last state the user set.
 */
package com.talletia.zdm.application.actions;

import android.widget.CompoundButton;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;

class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PermissionDialogs owner;

	RemindCheckListener(PermissionDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ZdmConfiguration.getInstance2(App.getInstance()
				.getApplicationContext()).putBoolean(PermissionDialogs.NO_REMIND_USER_PERMISSION, isChecked);

	}

}
