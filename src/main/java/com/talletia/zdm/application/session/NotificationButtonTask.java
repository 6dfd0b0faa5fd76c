/*
 * Runnable that forwards to onNotificationButton on the given AndroidMmiController each time it
 * runs.
 */
package com.talletia.zdm.application.session;

class NotificationButtonTask implements Runnable {
	final AndroidMmiController mmiController;

	NotificationButtonTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.onNotificationButton();
	}
}
