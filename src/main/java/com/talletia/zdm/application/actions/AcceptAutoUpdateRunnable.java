/*
 * Handles the OK choice of the root warning: stores that an sdcard update is needed, then starts
 * the update and closes the transparent update activity.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage.SdcardUpdateStore;

class AcceptAutoUpdateRunnable implements Runnable {

	final PermissionDialogs owner;

	AcceptAutoUpdateRunnable(PermissionDialogs permissionDialogs) {
		owner = permissionDialogs;
	}

	@Override
	public void run() {
		SdcardUpdateStore.getInstance().setNeedSdcardUpdate(App.getInstance().getApplicationContext(), true);
		owner.closeUpdateActivity();
	}
}
