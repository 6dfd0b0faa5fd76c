/*
 * Runnable that starts a new ThreadedResumeWorker thread on each run, passing itself in as the
 * launcher.
 */
package com.talletia.zdm.application.session;

class ThreadedResumeLauncher implements Runnable {
	
	final AndroidMmiController mmiController;

	ThreadedResumeLauncher(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		new ThreadedResumeWorker(this).start();
	}
}
