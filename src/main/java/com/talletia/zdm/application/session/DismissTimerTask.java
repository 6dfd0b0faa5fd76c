/*
 * Timeout action for a TdConfirmationDialog. It dismisses the alert, aborts and then completes the
 * owner's session, quits the owner's looper when one is set, and finally releases the given wake
 * lock through the owner.
 */
package com.talletia.zdm.application.session;

import android.app.AlertDialog;
import android.os.PowerManager;

import com.talletia.zdm.log.Logger;

class DismissTimerTask implements Runnable {
	final TdConfirmationDialog owner;

	final AlertDialog alertDialog;

	final PowerManager.WakeLock wakeLock;

	DismissTimerTask(final TdConfirmationDialog dialog, final AlertDialog ad,
			final PowerManager.WakeLock wType) {
		this.owner = dialog;
		this.alertDialog = ad;
		this.wakeLock = wType;
	}

	public void run() {
		Logger.warn(this, "start dismiss timer!");
		this.alertDialog.dismiss();
		owner.session.abort();
		owner.session.complete();
		// The owner's looper may be null, and the quit is skipped in that case.
		if (owner.looper != null) {
			Logger.warn(this, "looper quit");
			owner.looper.quit();
		}
		owner.releaseResources(this.wakeLock);
	}
}
