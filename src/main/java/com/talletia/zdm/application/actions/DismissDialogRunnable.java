package com.talletia.zdm.application.actions;

import android.app.AlertDialog;

class DismissDialogRunnable implements Runnable {

	DismissDialogRunnable(AndroidConfirmationDialog owner, AlertDialog dialog2) {
		super();
		this.controller = owner;
		this.dialog = dialog2;
	}
	
	final AndroidConfirmationDialog controller;
	final AlertDialog dialog;

	public void run() {
		// Dismisses this dialog, then clears and resets the owner controller's dialog records.
		this.dialog.dismiss();
		this.controller.controller.clearDialogs();
		this.controller.controller.resetDialogs();
	}
	
}
