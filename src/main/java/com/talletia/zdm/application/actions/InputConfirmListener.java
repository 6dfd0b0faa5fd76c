package com.talletia.zdm.application.actions;

import android.content.DialogInterface;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
    final EditText editInput;
    final InputPromptDialog promptDialog;

    InputConfirmListener(InputPromptDialog promptDialog, EditText editText) {
        this.promptDialog = promptDialog;
        this.editInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the typed text, which is an empty string if the field was cleared, then saves.
        // Unlike the timeout path, this does not call finish. The timer is cancelled first so the
        // timeout cannot answer after this choice.
        this.promptDialog.cancelTimer();
        this.promptDialog.session.setImsi(this.editInput.getText().toString());
        this.promptDialog.session.save();
    }
}
