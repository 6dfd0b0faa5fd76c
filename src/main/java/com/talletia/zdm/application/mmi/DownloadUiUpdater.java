/*
 * Shows the retry text in the download screen's status view and makes its secondary button
 * visible; it touches views, so it runs on the UI thread.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DownloadUiUpdater implements Runnable {
	final DownloadActivity activity;

	DownloadUiUpdater(DownloadActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	@Override
	public void run() {
		activity.statusView.setText(activity.showRetryState());
		activity.secondaryButton.setVisibility(View.VISIBLE);
	}
}
