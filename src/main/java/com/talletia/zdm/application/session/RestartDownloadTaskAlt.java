/*
 * Runnable that sets the controller's user-action flag to true before asking it to restart the
 * download.
 */
package com.talletia.zdm.application.session;

class RestartDownloadTaskAlt implements Runnable {
	final AndroidMmiController mmiController;

	RestartDownloadTaskAlt(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.restartDownload();
	}
}
