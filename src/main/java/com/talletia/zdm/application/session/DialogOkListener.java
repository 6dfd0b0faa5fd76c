/*
 * OK-button listener that marks the alert's dialog session as confirmed before finishing it.
 * DismissDialogTask then sees the confirmation and skips its timeout path.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final TimeoutAlertDialog owner;

    DialogOkListener(TimeoutAlertDialog argument) {
        owner = argument;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.session.setConfirmed(true);
        owner.session.finish();
    }
}
