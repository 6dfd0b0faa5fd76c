package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {


	final AndroidConfirmationDialog owner;

	CancelClickListener(AndroidConfirmationDialog androidConfirmationDialog) {
		owner = androidConfirmationDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The timer is cancelled first so the timeout cannot answer after this choice.
		owner.cancelTimer();
		// Same sequence as the confirm button, but finishSession(false) records status 401.
		owner.session.finishSession(false);
		owner.session.acceptInstall();
	}
}
