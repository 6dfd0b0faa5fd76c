/*
 * Runnable whose run does nothing; it only keeps the DownloadPushTask given to it.
 */
package com.talletia.zdm.application.session;

class EmptyCallback implements Runnable {
	final DownloadPushTask pushTask;

	EmptyCallback(final DownloadPushTask dpTask) {
		this.pushTask = dpTask;
	}

	public void run() {
	}
}
