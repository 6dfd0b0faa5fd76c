/*
 * Runnable that marks the action as the user's on the controller and then has the controller
 * restart the download.
 */
package com.talletia.zdm.application.session;

class RestartDownloadTaskSecond implements Runnable {
	
	final AndroidMmiController mmiController;

	RestartDownloadTaskSecond(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.restartDownload();
	}
}
