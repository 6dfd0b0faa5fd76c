package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
    final MultiChoiceDialog choiceDialog;

    MultiChoiceConfirmListener(MultiChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the selection as the user left it and persists it. No finish call is made here.
        // The timer is cancelled first so the timeout cannot answer after this choice.
        this.choiceDialog.cancelTimer();
        this.choiceDialog.session.setImsiList(this.choiceDialog.selectedItems);
        this.choiceDialog.session.save();
    }
}
