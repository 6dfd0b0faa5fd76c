/*
 * Runnable that ends the whole process through System.exit with status 0.
 */
package com.talletia.zdm.application.session;

class ExitAppTask implements Runnable {
	final AndroidMmiController mmiController;

	ExitAppTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		System.exit(0);
	}
}
