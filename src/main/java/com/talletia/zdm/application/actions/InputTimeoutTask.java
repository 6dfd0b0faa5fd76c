/*
 * Runs when the input dialog's timer fires. It dismisses the dialog, which ends the prompt's
 * looper, stores the initial text as the answer, then finishes and saves the session.
 */
package com.talletia.zdm.application.actions;

import android.app.AlertDialog;

class InputTimeoutTask implements Runnable {
    final AlertDialog dialog;
    final InputPromptDialog promptDialog;

    InputTimeoutTask(InputPromptDialog promptDialog, AlertDialog dialog) {
        this.promptDialog = promptDialog;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
        this.promptDialog.session.setImsi(this.promptDialog.defaultText);
        this.promptDialog.session.finish();
        this.promptDialog.session.save();
    }
}
