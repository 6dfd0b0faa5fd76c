/*
 * Runnable that sets the user-action flag to true on the controller and then calls restartDownload
 * on it.
 */
package com.talletia.zdm.application.session;

class RestartDownloadTaskThird implements Runnable {
	
	final AndroidMmiController mmiController;

	RestartDownloadTaskThird(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.restartDownload();
	}
}
