/*
 * Runnable with an empty run body; it only stores the given AndroidMmiController.
 */
package com.talletia.zdm.application.session;

class NoOpTaskD implements Runnable {
	
	final AndroidMmiController mmiController;

	NoOpTaskD(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
