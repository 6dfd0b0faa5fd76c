/*
 * Runnable that dismisses the waiting dialog first, then sets the user-action flag and restarts
 * the download through the controller.
 */
package com.talletia.zdm.application.session;

class ReinitDownloadTask implements Runnable {
	
	final AndroidMmiController mmiController;

	ReinitDownloadTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.dismissWaitingDialog2();
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.restartDownload();
	}
}
