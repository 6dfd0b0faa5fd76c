/*
 * Runnable that stores KEY_BACKUP_DONE as true in the configuration and then calls
 * notifyDelayInstall, so the flag is saved before the notification runs.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.storage.config.BaseConfiguration;

class MarkBackupDoneTask implements Runnable {
	
	final AndroidMmiController mmiController;

	MarkBackupDoneTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		AndroidConfiguration.getInstance2(this.mmiController.context)
			.setBoolean(BaseConfiguration.KEY_BACKUP_DONE, true);
		this.mmiController.notifyDelayInstall();
	}
}
