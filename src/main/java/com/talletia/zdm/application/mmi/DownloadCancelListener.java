package com.talletia.zdm.application.mmi;

import android.view.View;

import com.talletia.zdm.R;

/**
 * A click cancels the running download (the button reads Cancel), or else triggers the download
 * screen's network-state check.
 */
class DownloadCancelListener implements View.OnClickListener {

	final DownloadActivity activity;

	DownloadCancelListener(DownloadActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getString(R.string.cancel).equals(activity.secondaryButton.getText().toString())) {
			activity.cancelDownload();
			return;
		}
		activity.checkNetworkState();
	}

}
