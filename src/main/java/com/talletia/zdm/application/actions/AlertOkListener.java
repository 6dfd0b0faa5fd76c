/*
 * Handles OK on the alert: marks the session enabled and saves it; the builder's button then
 * dismisses the dialog, which ends the loop in onItem.
 */
package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class AlertOkListener implements android.content.DialogInterface.OnClickListener {
	final AlertDialogController owner;
AlertOkListener(AlertDialogController ctrl) {
	owner = ctrl;
}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
			owner.session.setEnabled(true);
			owner.session.save();
		
	}

}
