/*
 * Runnable that calls onDelayInstallNotified on the AndroidMmiController given at construction.
 */
package com.talletia.zdm.application.session;

class AcceptTask implements Runnable {
	
	final AndroidMmiController mmiController;

	AcceptTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.onDelayInstallNotified();
	}
}
