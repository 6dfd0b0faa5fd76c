/*
 * Runnable whose run does nothing; it only holds the AndroidMmiController passed in.
 */
package com.talletia.zdm.application.session;

class NoOpTaskE implements Runnable {
	
	final AndroidMmiController mmiController;

	NoOpTaskE(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
