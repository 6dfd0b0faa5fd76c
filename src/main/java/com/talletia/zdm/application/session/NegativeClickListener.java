/*
 * Negative-button handler for TdConfirmationDialog. It resets the owner's state, sets the session
 * result to false and completes the session, quits the current thread's looper if the thread has
 * one, and then releases the wake lock through the owner.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.PowerManager;

import com.talletia.zdm.log.Logger;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final TdConfirmationDialog owner;

	final PowerManager.WakeLock wakeLock;

	NegativeClickListener(final TdConfirmationDialog dialog, final PowerManager.WakeLock wlType) {
		this.owner = dialog;
		this.wakeLock = wlType;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		Logger.debug(this, "click negative button!");
		owner.resetState();
		owner.session.setResult(false);
		owner.session.complete();
		// Looper.myLooper returns null on a thread without a looper, and the quit is skipped
		// there.
		if (Looper.myLooper() != null) {
			Looper.myLooper().quit();
		}
		owner.releaseResources(this.wakeLock);
	}
}
