/*
 * Runnable with an empty run body; it keeps only the given controller.
 */
package com.talletia.zdm.application.session;

class NoOpTaskH implements Runnable {
	final AndroidMmiController mmiController;

	NoOpTaskH(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
