/*
 * Runnable whose run does nothing; it keeps only the given controller.
 */
package com.talletia.zdm.application.session;

class NoOpTaskI implements Runnable {
	final AndroidMmiController mmiController;

	NoOpTaskI(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
