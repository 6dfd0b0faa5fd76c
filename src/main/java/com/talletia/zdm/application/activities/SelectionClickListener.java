/*
 * Records the tapped list index in owner.selectedItem for ConfirmSelectionListener to read on
 * confirm; this listener does not close the dialog itself.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class SelectionClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager owner;

    SelectionClickListener(final AndroidDisplayManager owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.selectedItem = which;
    }
}
