/*
 * Leaves the current screen for MainActivity. It finishes the screen's activity, cancels the
 * download as a user action, resets "running_activity" to 0 and starts MainActivity in a new task,
 * bringing an existing instance to the front.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;

class ExitToMainTask implements Runnable {
	
	final AndroidMmiController mmiController;

	ExitToMainTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		((Activity) this.mmiController.screen.getActivity()).finish();
		this.mmiController.controller.setUserAction(true);
		this.mmiController.controller.cancelDownload();
		AndroidConfiguration.getInstance2(this.mmiController.context).setInt(
			"running_activity", 0);
		final Intent intent = new Intent(this.mmiController.context,
			MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.mmiController.context.startActivity(intent);
	}
}
