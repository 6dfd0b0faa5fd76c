/*
 * Runnable that sets the no_space boolean to false in the ZdmConfiguration store for the
 * activity's application context, and does nothing else.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.application.config.ZdmConfiguration;

class NoSpaceResetTask implements Runnable {
	final UIProjectActivity activity;

	NoSpaceResetTask(UIProjectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		ZdmConfiguration.getInstance2(activity.getApplicationContext()).saveBooleanKey("no_space", false);
	}
}
