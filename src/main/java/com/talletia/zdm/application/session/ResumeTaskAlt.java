/*
 * Runnable that calls acceptContinueSession2 on the given AndroidMmiController to continue the
 * session.
 */
package com.talletia.zdm.application.session;

class ResumeTaskAlt implements Runnable {
	final AndroidMmiController mmiController;

	ResumeTaskAlt(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.acceptContinueSession2();
	}
}
