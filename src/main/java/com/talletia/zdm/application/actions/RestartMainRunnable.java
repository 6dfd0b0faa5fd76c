/*
 * Restarts the main screen: it clears the install-dialog flag, sets the state machine to running
 * and not waiting, resets the mandatory-update delay and running_activity, then finishes the
 * current screen and starts MainActivity.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;

class RestartMainRunnable implements Runnable {

	/*package*/ RestartMainRunnable(DownloadUiController controller) {
		this.controller = controller;
	}

	final DownloadUiController controller;

	@Override
	public void run() {
		controller.setInstallDialogShown(false);
		controller.stateMachine.setRunning(true);
		controller.stateMachine.setWaiting(false);
		MandatoryUpdateHelper.resetDelayState(controller.context);
		ZdmConfiguration.getInstance(controller.context).setInt("running_activity", 0);

		try {
			// Blocks the calling thread for 500 ms; a failure is only printed, and the restart
			// still continues.
			Thread.sleep(500);// waite 500 millsecond to close
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (controller.screen != null) {
			((Activity) controller.screen).finish();
		}

		// restart MainActivity
		Intent intent = new Intent(controller.context, MainActivity.class);
		// NEW_TASK is required when starting from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		controller.context.startActivity(intent);
	}

}
