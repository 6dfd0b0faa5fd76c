package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class MultiChoiceSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultiChoiceDialog choiceDialog;

    MultiChoiceSelectionListener(MultiChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the index in the shown list, after the first item was dropped. Checking appends
        // it as a string; unchecking removes its first occurrence.
        if (isChecked) {
            this.choiceDialog.selectedItems.add(String.valueOf(which));
            return;
        }
        this.choiceDialog.selectedItems.remove(this.choiceDialog.selectedItems.indexOf(String.valueOf(which)));
    }
}
