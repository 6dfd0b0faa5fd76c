/*
 * Handles the user declining to cancel a download. It clears the cancel-dialog flag and, unless
 * the download is paused, restores the activity with the saved screen and counter, restarts it and
 * resumes the download.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class DownloadCancelNoTask implements Runnable {
	
	final AndroidMmiController mmiController;

	DownloadCancelNoTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.setCancelDialogShown(false);
		Logger
			.info(this,
				"AndroidMmiController showDownloadCancelConfirmDialog: user click the NO button when confirm cancel!");
		// When the download is paused, only the flag is cleared and the download stays paused.
		if (!this.mmiController.pauseState.isPaused()) {
			this.mmiController.activity.restore(this.mmiController.screen,
				this.mmiController.counter);
			this.mmiController.activity.start();
			this.mmiController.controller.resumeDownload();
		}
	}
}
