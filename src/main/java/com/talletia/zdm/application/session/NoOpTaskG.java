/*
 * Runnable whose run does nothing; it keeps only the given controller.
 */
package com.talletia.zdm.application.session;

class NoOpTaskG implements Runnable {
	final AndroidMmiController mmiController;

	NoOpTaskG(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
