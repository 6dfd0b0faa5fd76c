/*
 * Handles the user accepting the Wi-Fi prompt. It logs a warning and sends the
 * "android.action.autoupdate.wifiopen" broadcast through the controller's context.
 */
package com.talletia.zdm.application.session;

import android.content.Intent;

import com.talletia.zdm.log.Logger;

class WifiOpenTask implements Runnable {
	final AndroidMmiController mmiController;

	WifiOpenTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		Logger
				.warn(this,
						"showWifiConfirmDialog: user click the YES button when confirm wifi!");
		// The intent names no target component, so any receiver whose filter matches this action
		// can receive it.
		Intent intent = new Intent("android.action.autoupdate.wifiopen");

		this.mmiController.context.sendBroadcast(intent);
	}
}
