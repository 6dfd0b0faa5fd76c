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
        // state.
        this.promptDialog.session.clearState();
        this.promptDialog.session.save();
    }
}
