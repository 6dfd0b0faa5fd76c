/*
 * Forwards a click to the install screen's positiveAction runnable, whatever the activity stored
 * there.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class InstallButtonListener implements View.OnClickListener {

	final InstallActivity activity;

	InstallButtonListener(InstallActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.positiveAction.run();
	}
}
