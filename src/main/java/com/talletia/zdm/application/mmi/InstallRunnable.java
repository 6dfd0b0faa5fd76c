/*
 * Delegates run to the wrapped click runnable and adds no work of its own.
 */
package com.talletia.zdm.application.mmi;

class InstallRunnable implements Runnable {
	final InstallActivity activity;

	final Runnable runnable;

	InstallRunnable(InstallActivity InstallActivity,
			Runnable onClickRunnable) {
		this.activity = InstallActivity;
		this.runnable = onClickRunnable;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
