/*
 * Runnable that dismisses the waiting dialog by calling dismissWaitingDialog2 on the given
 * controller.
 */
package com.talletia.zdm.application.session;

class UiSessionTask implements Runnable {
	final AndroidMmiController mmiController;

	UiSessionTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		this.mmiController.dismissWaitingDialog2();
	}
}
