/*
 * Runnable with an empty run body; it only stores the given AndroidMmiController.
 */
package com.talletia.zdm.application.session;

class NoOpTaskB implements Runnable {
	
	final AndroidMmiController mmiController;

	NoOpTaskB(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
	}
}
