/*
 * Runnable that sends a new Message with what set to 2004 to the controller's screen; screen must
 * be set before this runs.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

class ScreenMessageTask implements Runnable {
	final AndroidMmiController mmiController;

	ScreenMessageTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		final Message msg = new Message();
		msg.what = 2004;
		this.mmiController.screen.sendMessage(msg);
	}
}
