/*
 * Runs on Cancel in the permission dialog: stores the permission as refused and finishes the
 * payload's Activity, which must be one, without starting any update.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.dmcore.DmPayload;

class PermissionDenyRunnable implements Runnable {

	final DmPayload activity;
	final PermissionDialogs owner;

	PermissionDenyRunnable(PermissionDialogs owner, DmPayload activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext())
				.putBoolean(PermissionDialogs.USER_PERMISSION_ALLOW, false);
		((Activity) activity).finish();
	}

}
