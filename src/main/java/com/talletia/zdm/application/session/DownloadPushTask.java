/*
 * Handles a pushed download. On Wi-Fi it accepts the session at once and runs ScreenRefreshTask
 * directly. Otherwise it passes the tip text and both callbacks to showDownloadWithNetworkCheck.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.R;
import com.talletia.zdm.log.Logger;

class DownloadPushTask implements Runnable {
	
	final AndroidMmiController mmiController;

	DownloadPushTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		final String overtimeDesc = this.mmiController.context.getResources()
			.getString(R.string.download_tip3);
		// The cancel callback does nothing, while the continue callback sends the refresh message
		// to the controller's screen.
		final Runnable cancelTask = new EmptyCallback(this);
		final Runnable continueTask = new ScreenRefreshTask(this);
		if (NetworkSettings.isWifiConnected(this.mmiController.context)) {
			Logger.info(this, "Download pushed and wifi is connected");
			this.mmiController.acceptContinueSession2();
			continueTask.run();
		} else {
			Logger.info(this,
				"Download pushed and wifi is not connected");
			this.mmiController.showDownloadWithNetworkCheck(null,
				overtimeDesc, continueTask, cancelTask);
		}
	}
}
