package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {


	final AndroidConfirmationDialog owner;

	CancelClickListener(AndroidConfirmationDialog androidConfirmationDialog) {
		owner = androidConfirmationDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same sequence as the confirm button, but finishSession(false) records status 401.
		owner.session.finishSession(false);
		owner.session.acceptInstall();
	}
}
