/*
 * Runnable that dismisses the choice dialog after its timeout and closes the owner's session,
 * storing the current selection as the retry count before saving.
 */
package com.talletia.zdm.application.actions;

import android.app.AlertDialog;

class DialogDismissTask implements Runnable {
	final AlertDialog dialog;
	final ChoiceDialogController owner;

	DialogDismissTask(ChoiceDialogController owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
        // finish runs before the retry count is set and saved.
        owner.session.finish();
        owner.session.setRetryCount(owner.selectedIndex);
        owner.session.save();
	}
}
