/*
 * Thread that runs installUpdateFile on the launcher's AndroidMmiController, apart from the thread
 * that started it.
 */
package com.talletia.zdm.application.session;

class ThreadedRetryWorker extends Thread {
	final ThreadedRetryLauncher launcher;

	ThreadedRetryWorker(final ThreadedRetryLauncher trLauncher) {
		this.launcher = trLauncher;
	}

	public void run() {
		this.launcher.mmiController.installUpdateFile();
	}
}
