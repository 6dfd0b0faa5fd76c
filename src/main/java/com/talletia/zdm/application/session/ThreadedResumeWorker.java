/*
 * Thread that calls installUpdateFile on the launcher's AndroidMmiController, so the install runs
 * apart from the thread that started it.
 */
package com.talletia.zdm.application.session;

class ThreadedResumeWorker extends Thread {
	
	final ThreadedResumeLauncher launcher;

	ThreadedResumeWorker(final ThreadedResumeLauncher trLauncher) {
		this.launcher = trLauncher;
	}

	public void run() {
		this.launcher.mmiController.installUpdateFile();
	}
}
