package com.talletia.zdm.application.mmi;

import android.view.View;

/**
 * A click triggers the download screen's network-state check.
 */
class DownloadCancelListener implements View.OnClickListener {

	final DownloadActivity activity;

	DownloadCancelListener(DownloadActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	@Override
	public void onClick(View v) {
		activity.checkNetworkState();
	}

}
