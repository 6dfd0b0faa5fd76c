/*
 * Runnable that asks the controller held by the AndroidMmiController to resume in the background.
 */
package com.talletia.zdm.application.session;

class BackgroundResumeTask implements Runnable {
	
	final AndroidMmiController mmiController;

	BackgroundResumeTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.controller.resumeInBackground();
	}
}
