/*
 * Retry action: it logs the press and starts a new update through the UpdateStarter singleton with
 * the controller's context.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.mmi.UpdateStarter;
import com.talletia.zdm.log.Logger;

/**
 *	retry
 */
class RetryRunnable implements Runnable {

	/*package*/ RetryRunnable(DownloadUiController controller) {
		this.controller = controller;
	}

	final DownloadUiController controller;

	@Override
	public void run() {
		Logger.debug(this, "press retry");
		UpdateStarter.getInstance().startUpdate(controller.context);
	}

}
