/*
 * Requests the install screen to finish first, then runs the wrapped runnable, so that work
 * follows the finish request.
 */
package com.talletia.zdm.application.mmi;

class InstallFinishRunnable implements Runnable {
	final InstallActivity activity;

	final Runnable runnable;

	InstallFinishRunnable(InstallActivity activity,
			Runnable runnable) {
		 this.activity=activity;
		this.runnable=runnable;
	}

	@Override
	public void run() {
		this.activity.finish();
		runnable.run();
	}
}
