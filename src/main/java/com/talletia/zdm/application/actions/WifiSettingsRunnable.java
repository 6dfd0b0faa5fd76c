/*
 * Click action that logs and opens the system Wi-Fi settings from the controller's screen, which
 * must be an Activity. SINGLE_TOP avoids launching a second copy when that settings screen is
 * already on top.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

class WifiSettingsRunnable implements Runnable {

	/*package*/ WifiSettingsRunnable(DownloadUiController controller) {
		this.controller = controller;
	}

	final DownloadUiController controller;

	@Override
	public void run() {
		Logger.info(this, "dm_wifi_open action on click");
		// push the setting activity
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) controller.screen).startActivity(intent);
	}

}
