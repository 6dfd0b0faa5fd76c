/*
 * Runs on OK in the permission dialog: stores the permission as allowed, then shows the root
 * warning on a rooted device or else starts the update at once.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.RootChecker;
import com.talletia.zdm.dmcore.DmPayload;

class PermissionAllowRunnable implements Runnable {
	final DmPayload activity;
	final PermissionDialogs owner;

	PermissionAllowRunnable(PermissionDialogs owner, DmPayload act) {
		this.owner = owner;
		this.activity = act;
	}

	@Override
	public void run() {
		ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext()).putBoolean(
				PermissionDialogs.USER_PERMISSION_ALLOW, true);
		// The payload must be an Activity; the warning is posted to its UI thread.
		if (RootChecker.isRooted()) {
			((Activity) activity).runOnUiThread(new RootWarningRunnable(this));
		} else {
			owner.closeUpdateActivity();
		}

	}

}
