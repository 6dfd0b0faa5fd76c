/*
 * Runnable whose run does nothing; it only holds the AndroidMmiController passed in.
 */
package com.talletia.zdm.application.session;

class NoOpTaskC implements Runnable {
	
	final AndroidMmiController mmiController;

	NoOpTaskC(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
