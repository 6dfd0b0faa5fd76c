/*
 * Runnable that calls notifyDelayInstall on the controller and writes a warning log only after
 * that call returns.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class DelayInstallNotifyTask implements Runnable {
	
	final AndroidMmiController mmiController;

	DelayInstallNotifyTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.notifyDelayInstall();
		Logger.warn(this, "showDelay notifitydelayInstallMetaFile");
	}
}
