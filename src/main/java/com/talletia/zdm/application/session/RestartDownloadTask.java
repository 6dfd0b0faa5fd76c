/*
 * Runnable that sets the controller's user-action flag to true and then asks it to restart the
 * download.
 */
package com.talletia.zdm.application.session;

class RestartDownloadTask implements Runnable {
	
	final AndroidMmiController mmiController;

	RestartDownloadTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.restartDownload();
	}
}
