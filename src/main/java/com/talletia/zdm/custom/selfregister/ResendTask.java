/*
 * Runnable posted by SelfRegistController.scheduleResend; when run, it asks the
 * SelfRegisterManager built from the static controller instance to send the registration SMS
 * again.
 */
package com.talletia.zdm.custom.selfregister;

import com.talletia.zdm.selfregister.SelfRegisterManager;
import com.talletia.zdm.log.Logger;

class ResendTask implements Runnable {

	final SelfRegistController controller;

	ResendTask(SelfRegistController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		Logger.info("vdmc", "vdmc resend self register.");
		SelfRegisterManager.getInstance(SelfRegistController.sInstance).sendRegistrationSms();
	}
}
