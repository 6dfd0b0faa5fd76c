/*
 * Posted to the UI thread to show the root warning through the owner's PermissionDialogs.
 */
package com.talletia.zdm.application.actions;

class RootWarningRunnable implements Runnable {

	RootWarningRunnable(PermissionAllowRunnable troll) {
		ownr = troll;
	}

	final PermissionAllowRunnable ownr;

	@Override
	public void run() {
		ownr.owner.showRootWarning();
	}
}
