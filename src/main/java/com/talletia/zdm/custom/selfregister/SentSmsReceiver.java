/*
 * Handles the sent-status broadcast of a registration SMS. Broadcasts not carrying the
 * controller's current token are ignored; a matching one unregisters this receiver and then either
 * saves the record and dismisses the notifier, or schedules a resend until resendCount runs out.
 */
package com.talletia.zdm.custom.selfregister;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.selfregister.SelfRegistNotifier;
import com.talletia.zdm.log.Logger;

class SentSmsReceiver extends BroadcastReceiver {
	final SelfRegistController controller;

	SentSmsReceiver(SelfRegistController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (!controller.isSentToken(intent.getStringExtra(SelfRegistController.EXTRA_SENT_TOKEN))) {
			return;
		}
		// Unregistered only after a token match, so receivers left from earlier sends keep
		// waiting.
		controller.context.unregisterReceiver(this);
		int resultCode = getResultCode();
		Logger.error("self regist sms send getResultCode =" + resultCode);

		switch (resultCode) {
		case Activity.RESULT_OK:
			Logger.info(this, "Send msg successfull");
			controller.saveRecord();
			SelfRegistNotifier.dismiss(controller.context);
			break;
		default:
			resendOrGiveUp();
			break;
		}

	}

	/**
	 * With resendCount 6, six failures each schedule a resend; the seventh unlocks the controller
	 * so a later SIM load can retry.
	 */
	private void resendOrGiveUp() {
		if (controller.resendCount > 0) {
			controller.resendCount--;
			controller.scheduleResend();
		} else {

			Logger.error(this, "resend self regist sms time out!");
			// the attempt ends: a later SIM load may register again
			controller.unlock();
			SelfRegistNotifier.dismiss(controller.context);
		}
	}
}
