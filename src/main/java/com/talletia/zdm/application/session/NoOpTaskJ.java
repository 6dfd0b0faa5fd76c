/*
 * Runnable with an empty run body; it keeps only the given controller.
 */
package com.talletia.zdm.application.session;

class NoOpTaskJ implements Runnable {
	final AndroidMmiController mmiController;

	NoOpTaskJ(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
