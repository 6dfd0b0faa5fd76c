package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class InputCancelListener implements DialogInterface.OnClickListener {
    final InputPromptDialog promptDialog;

    InputCancelListener(InputPromptDialog promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel clears the session state instead of storing any value, then persists the cleared
        // state. The timer is cancelled first so the timeout cannot answer after this choice.
        this.promptDialog.cancelTimer();
        this.promptDialog.session.clearState();
        this.promptDialog.session.save();
    }
}
