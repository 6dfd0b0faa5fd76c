/*
 * Runnable whose run does nothing; it only holds the AndroidMmiController passed in.
 */
package com.talletia.zdm.application.session;

class NoOpTaskA implements Runnable {
	
	final AndroidMmiController mmiController;

	NoOpTaskA(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
