/*
 * Timeout action for TimeoutAlertDialog. Unless the session was already confirmed through OK, it
 * dismisses the dialog, reports the timeout and finishes the session.
 */
package com.talletia.zdm.application.session;

import android.app.AlertDialog;

class DismissDialogTask implements Runnable {
    final AlertDialog dialog;
    final TimeoutAlertDialog owner;

    DismissDialogTask(TimeoutAlertDialog argument, AlertDialog dialog2) {
        owner = argument;
        dialog = dialog2;
    }

    @Override
    public void run() {
        if (!owner.session.isConfirmed()) {
            this.dialog.dismiss();
            owner.session.onTimeout();
            owner.session.finish();
        }
    }
}
