/*
 * Click handler that resets running_activity to 0 in the complete screen's settingsStore, starts
 * MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes the complete screen.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;
import android.view.View;

class GoMainClickListener implements View.OnClickListener {
	final UpdateComplete complete;

	GoMainClickListener(UpdateComplete complete) {
		super();
		this.complete = complete;
	}

	@Override
	public void onClick(View v) {
		complete.settingsStore.saveIntKey(
				"running_activity",
				0);
		Intent intent = new Intent(complete, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		complete.startActivity(intent);
		complete.finish();
	}
}
