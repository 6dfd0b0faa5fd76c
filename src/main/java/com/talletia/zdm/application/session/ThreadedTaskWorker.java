/*
 * Thread that calls installUpdateFile on the launcher's AndroidMmiController, so the install runs
 * apart from the caller's thread.
 */
package com.talletia.zdm.application.session;

class ThreadedTaskWorker extends Thread {
	
	final ThreadedTaskLauncher launcher;

	ThreadedTaskWorker(final ThreadedTaskLauncher ttLauncher) {
		this.launcher = ttLauncher;
	}

	public void run() {
		this.launcher.mmiController.installUpdateFile();
	}
}
