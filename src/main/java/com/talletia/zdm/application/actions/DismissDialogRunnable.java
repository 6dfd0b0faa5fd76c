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
		// Dismisses this dialog, then finishes the waiting session and hands it on (as the TD dialog's timer does).
		this.dialog.dismiss();
		this.controller.session.finish();
		this.controller.session.save();
	}
	
}
