/*
 * Handles the user declining the Wi-Fi prompt. It only writes an info log and changes no state on
 * the controller.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class WifiCancelTask implements Runnable {
	final AndroidMmiController mmiController;

	WifiCancelTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		Logger
				.info(
						this,
						"showWifiConfirmDialog: user click the NO button when confirm wifi!");
	}
}
