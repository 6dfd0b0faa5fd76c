/*
 * Runs when the alert's timer fires: if the session is still unregistered, it dismisses the dialog
 * and finishes and saves the session.
 */
package com.talletia.zdm.application.actions;

import android.app.AlertDialog;

class AlertTimeoutRunnable implements Runnable {
	final AlertDialog dialog;
	final AlertDialogController owner;

	AlertTimeoutRunnable(AlertDialogController ctrl, AlertDialog dial) {
		owner = ctrl;
		dialog = dial;
	}

	@Override
	public void run() {
		if (!owner.session.isRegistered()) {
			dialog.dismiss();
			owner.session.finish();
			owner.session.save();
		}
	}
}
