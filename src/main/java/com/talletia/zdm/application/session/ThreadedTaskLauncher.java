/*
 * Runnable that starts a new ThreadedTaskWorker thread on each run and passes itself in.
 */
package com.talletia.zdm.application.session;

class ThreadedTaskLauncher implements Runnable {
	
	final AndroidMmiController mmiController;

	ThreadedTaskLauncher(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		new ThreadedTaskWorker(this).start();
	}
}
