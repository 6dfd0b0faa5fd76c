package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class MultiChoiceCancelListener implements DialogInterface.OnClickListener {
    final MultiChoiceDialog choiceDialog;

    MultiChoiceCancelListener(MultiChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel clears the session state instead of storing any selection.
        // The timer is cancelled first so the timeout cannot answer after this choice.
        this.choiceDialog.cancelTimer();
        this.choiceDialog.session.clearState();
        this.choiceDialog.session.save();
    }
}
