/*
 * Thread with an empty run body, so a started worker ends at once.
 */
package com.talletia.zdm.application.session;

class IdleThreadWorker extends Thread {
	final IdleThreadLauncher launcher;

	IdleThreadWorker(final IdleThreadLauncher itLauncher) {
		this.launcher = itLauncher;
	}

	public void run() {
	}
}
