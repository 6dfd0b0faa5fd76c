/*
 * Runnable that accepts continuing the session by calling acceptContinueSession2 on the given
 * controller.
 */
package com.talletia.zdm.application.session;

class ResumeTask implements Runnable {
	
	final AndroidMmiController mmiController;

	ResumeTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.acceptContinueSession2();
	}
}
