/*
 * Runnable that reaches the screen through the DownloadPushTask's controller, logs it, and sends
 * it a new Message with arg1 set to 130. The screen must be set before this runs.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

import com.talletia.zdm.log.Logger;

class ScreenRefreshTask implements Runnable {
	final DownloadPushTask pushTask;

	ScreenRefreshTask(final DownloadPushTask dpTask) {
		this.pushTask = dpTask;
	}

	public void run() {
		final Message msg = new Message();
		msg.arg1 = 130;
		Logger.debug(this,"========caocaocaocao screen = " + this.pushTask.mmiController.screen + "============");
		this.pushTask.mmiController.screen.sendMessage(msg);
	}
}
