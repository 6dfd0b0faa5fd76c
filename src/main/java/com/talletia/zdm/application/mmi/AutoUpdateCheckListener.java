/*
 * Persists the auto-update checkbox state: each change is logged and written at once under the
 * "dm_auto_update" flag in UserSettings.
 */
package com.talletia.zdm.application.mmi;

import android.widget.CompoundButton;

import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.log.Logger;

class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Used only as the context passed to UserSettings.getInstance.
	 */
	final AutoupdateSettingActivity activity;

	AutoUpdateCheckListener(AutoupdateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		Logger.info(this,
				(new StringBuilder()).append("checkBox checked status is ")
						.append(isChecked).toString());
		UserSettings.getInstance(this.activity).putFlag("dm_auto_update", isChecked);
	}
}
