/*
 * Keeps MultiChoiceDialog.selectedItems in step with the checkboxes. Ticking adds the position as
 * a string, and unticking removes the first entry whose numeric value equals it. For example, with
 * ["0","2"], unticking 2 leaves ["0"].
 */
package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

class MultiChoiceSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultiChoiceDialog choiceDialog;

    MultiChoiceSelectionListener(MultiChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.choiceDialog.selectedItems.add(String.valueOf(which));
            return;
        }
        // indexOfChoice returns an int, so the index overload of remove runs and deletes by
        // position, not by value.
        this.choiceDialog.selectedItems.remove(indexOfChoice(which));
    }

    private int indexOfChoice(int which) {
        for (int i = 0; i < this.choiceDialog.selectedItems.size(); i++) {
            if (Integer.parseInt(String.valueOf(this.choiceDialog.selectedItems.get(i))) == which) {
                return i;
            }
        }
        return -1;
    }
}
