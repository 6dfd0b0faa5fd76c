/*
 * Sends a click on the download screen's button to its pause dialog; the clicked view is ignored.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DownloadButtonListener implements View.OnClickListener {

	final DownloadActivity activity;

	DownloadButtonListener(DownloadActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showPauseDialog();

	}

}
