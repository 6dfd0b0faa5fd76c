/*
 * Handles the defer button by logging the click and running the install screen's negativeAction,
 * whatever runnable that holds.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

import com.talletia.zdm.log.Logger;

class DeferClickListener implements View.OnClickListener {
	final InstallActivity activity;

	DeferClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.info(this, "click defer button");
		activity.negativeAction.run();
	}
};
