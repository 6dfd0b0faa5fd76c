/*
 * Handles Cancel on the root warning: stores that no sdcard update is needed, then, like OK,
 * starts the update and closes the transparent activity.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage.SdcardUpdateStore;

class DeclineAutoUpdateRunnable implements Runnable {

	final PermissionDialogs owner;

	DeclineAutoUpdateRunnable(PermissionDialogs permissionDialogs) {
		owner = permissionDialogs;
	}

	@Override
	public void run() {
		SdcardUpdateStore.getInstance().setNeedSdcardUpdate(App.getInstance().getApplicationContext(), false);
		owner.closeUpdateActivity();
	}
}
