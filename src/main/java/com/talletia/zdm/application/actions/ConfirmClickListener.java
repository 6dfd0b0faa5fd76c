package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {


	final AndroidConfirmationDialog owner;

	ConfirmClickListener(AndroidConfirmationDialog androidConfirmationDialog) {
		owner = androidConfirmationDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The timer is cancelled first so the timeout cannot answer after this choice.
		owner.cancelTimer();
		// finishSession records status 113 and the report flag before acceptInstall runs.
		owner.session.finishSession(true);
		owner.session.acceptInstall();
	}
}
