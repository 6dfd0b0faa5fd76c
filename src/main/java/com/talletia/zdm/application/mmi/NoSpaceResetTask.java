package com.talletia.zdm.application.mmi;

/**
 * When run, clears the no_space flag in the activity's settings store.
 */
class NoSpaceResetTask implements Runnable {
	final UIProjectActivity activity;

	NoSpaceResetTask(UIProjectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.settingsStore.saveBooleanKey("no_space", false);
	}
}
