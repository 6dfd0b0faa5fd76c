package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {


	final AndroidConfirmationDialog owner;

	ConfirmClickListener(AndroidConfirmationDialog androidConfirmationDialog) {
		owner = androidConfirmationDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// finishSession records status 113 and the report flag before acceptInstall runs.
		owner.session.finishSession(true);
		owner.session.acceptInstall();
	}
}
