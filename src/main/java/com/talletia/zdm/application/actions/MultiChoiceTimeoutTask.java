/*
 * Runs when the choice dialog's timer fires. It dismisses the dialog, which ends the looper, and
 * finishes the session. It then stores the original preselected indices rather than the current
 * ticks, and saves.
 */
package com.talletia.zdm.application.actions;

import android.app.AlertDialog;

class MultiChoiceTimeoutTask implements Runnable {
    final AlertDialog dialog;
    final MultiChoiceDialog choiceDialog;

    MultiChoiceTimeoutTask(MultiChoiceDialog choiceDialog, AlertDialog dialog) {
        this.choiceDialog = choiceDialog;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
        this.choiceDialog.session.finish();
        this.choiceDialog.session.setImsiList(this.choiceDialog.preselected);
        this.choiceDialog.session.save();
    }
}
