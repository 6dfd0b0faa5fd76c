/*
 * Drives the mandatory-update countdown through static state shared with DownloadConfirmActivity.
 * Each run lowers the static countdown and rewrites the progress text. While the count is above
 * zero, it re-posts the activity's checkRunnable on the static refreshHandler one second later.
 * When the count reaches zero, it chooses what the forced update does.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.session.SessionResumeHandler;
import com.talletia.zdm.log.Logger;

class CountdownRunnable implements Runnable {
	final DownloadConfirmActivity activity;

	CountdownRunnable(DownloadConfirmActivity activityArg) {
		activity = activityArg;
	}

	// ticks once per second; when the count reaches zero the mandatory download starts
	@Override
	public void run() {
		DownloadConfirmActivity.countdown--;
		Logger.debug(this, "num=" + DownloadConfirmActivity.countdown);
		// backupMode must be non-null. "1" selects one message template and any other value
		// selects the other; both are filled with the new count.
		if (activity.backupMode.equals("1")) {
			activity.countdownMessage = String.format(activity.getString(R.string.mandatory_update_message_1), DownloadConfirmActivity.countdown);
		} else {
			activity.countdownMessage = String.format(activity.getString(R.string.mandatory_update_message_3), DownloadConfirmActivity.countdown);
		}
		activity.progressView.setText(activity.countdownMessage);

		// Example: a count of 1 becomes 0 here. The counter is reset to 20 for the next round and
		// the handler is nulled, so no later tick is scheduled, whichever branch follows.
		if (DownloadConfirmActivity.countdown == 0) {
			DownloadConfirmActivity.countdown = 20;
			DownloadConfirmActivity.refreshHandler = null;
			Logger.debug(this, "mandatory download task begin");
			// Nothing more happens if a download is already running or MainActivity reports a
			// skipped launch.
			if (activity.downloadInfo.isDownloading() || MainActivity.isSkipLaunch()) {
				Logger.debug(this, "already download return");
				return;
			}
			if (CustomConfig.isProject("SFR")) {
			  Logger.debug(this, "DownloadConfirmActivity initButtonClickListener add for OPERATOR_X");
			  // For one configured project, with Wi-Fi off and network generation 2, the session
			  // is resumed instead of a download being started.
			  if (!ApnNetworkUtils.isWifiEnabled(App.getInstance().getApplicationContext()) && ApnNetworkUtils.getNetworkGeneration(App.getInstance().getApplicationContext()) == 2) {
			    new SessionResumeHandler(App.getInstance().getApplicationContext()).acceptContinueSession(activity.downloadInfo);
			    return;
			  }
			}
			
			// The backup app counts only when it is installed at version 203 or later. If so, and
			// backup_complete is unset, onBackAction runs instead of a download.
			boolean flag1 = activity.settings.isPackageInstalled("com.talletia.backup.mmi") && activity.settings.isAppVersionAtLeast("com.talletia.backup.mmi", 203);
			Logger.debug(this, "checkAppIsExist com.talletia.backup.mmi:" +flag1);
			boolean flag2 = activity.settings.getBooleanOrDefault("backup_complete", false);
			if (flag1 && !flag2){
				activity.onBackAction();
			} else{ 
				// A backupMode other than "1" or "3" sets the flag but starts nothing.
				MandatoryUpdateHelper.setMandatoryFlag(true);
				if (activity.backupMode.equals("1")) {
					activity.startDownload();
				} else if (activity.backupMode.equals("3")) {
					activity.startDownloadIfWifi();
				}
			}
			
		} else if (DownloadConfirmActivity.refreshHandler != null) {
			DownloadConfirmActivity.refreshHandler.postDelayed(activity.checkRunnable, 1000);
		}
	}
}
