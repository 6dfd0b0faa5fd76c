/*
 * TimerTask that, when the timer fires, accepts continuing the session and then sends the
 * controller's screen a message with arg1 set to 130.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

class MandatoryDownloadTimerTask extends TimerTask {

	final AndroidMmiController mmiController;

	MandatoryDownloadTimerTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		Logger.warn(this, "mandatory download task begin");
		this.mmiController.acceptContinueSession2();
		final Message msg = new Message();
		msg.arg1 = 130;
		Logger.debug(this,"========caocaocaocao screen = " + this.mmiController.screen + "============");
		// screen is used without a null check, so it must be set by the time the timer fires.
		this.mmiController.screen.sendMessage(msg);

	}
}
