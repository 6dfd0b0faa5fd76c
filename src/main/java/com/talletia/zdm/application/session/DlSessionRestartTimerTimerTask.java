/*
 * TimerTask that, when the timer fires, loads the download_tip3 string from the controller's
 * context on the timer's thread.
 */
package com.talletia.zdm.application.session;

import java.util.TimerTask;

import com.talletia.zdm.R;
import com.talletia.zdm.log.Logger;

/**
 * This class is used for downloading restart for DL session.
 * 
 */
class DlSessionRestartTimerTimerTask extends TimerTask {
	final AndroidMmiController mmiController;

	DlSessionRestartTimerTimerTask(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		Logger.warn(this, "DLSessionRestarted, postDelayed");
		final String desc = this.mmiController.context.getResources()
				.getString(R.string.download_tip3);
		// The first argument is passed as null; only the description text is supplied.
		this.mmiController.showDownloadVia2(null, desc);
	}
}
