/*
 * Runnable that starts a new ThreadedRetryWorker thread on each run and passes itself in.
 */
package com.talletia.zdm.application.session;

class ThreadedRetryLauncher implements Runnable {
	final AndroidMmiController mmiController;

	ThreadedRetryLauncher(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		new ThreadedRetryWorker(this).start();
	}
}
