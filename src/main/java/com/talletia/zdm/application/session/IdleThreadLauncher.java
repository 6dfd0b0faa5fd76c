/*
 * Runnable that starts a new IdleThreadWorker thread on every run and passes itself in as the
 * launcher.
 */
package com.talletia.zdm.application.session;

class IdleThreadLauncher implements Runnable {
	
	final AndroidMmiController mmiController;

	IdleThreadLauncher(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		new IdleThreadWorker(this).start();
	}
}
