/*
 * Handles the user confirming a download cancellation. It clears the dialog flag and the notifier,
 * marks the action as the user's, and cancels and then resumes the download. After a pause it
 * resets "running_activity" to 0, finishes the current screen and brings MainActivity forward.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.log.Logger;

class DownloadCancelYesTask implements Runnable {
	
	final AndroidMmiController mmiController;

	DownloadCancelYesTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.setCancelDialogShown(false);
		Logger
			.warn(this,
				"AndroidMmiController showDownloadCancelConfirmDialog: user click the YES button when confirm cancel!");
		this.mmiController.notifier.clear();
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.cancelDownload();
		this.mmiController.controller.resumeDownload();
		try {
			// Blocks the running thread for 500 ms between the controller calls and the screen
			// switch; an interrupt is only printed, and the task carries on.
			Thread.sleep(500L);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		AndroidConfiguration.getInstance2(this.mmiController.context).setInt(
			"running_activity", 0);
		// screen may be null, and in that case no activity is finished.
		if (this.mmiController.screen != null) {
			((Activity) this.mmiController.screen).finish();
		}
		final Intent intent = new Intent(this.mmiController.context,
			MainActivity.class);
		// NEW_TASK is required when starting from a non-activity context; REORDER_TO_FRONT brings
		// an existing MainActivity forward instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.mmiController.context.startActivity(intent);
	}
}
