/*
 * Dialog button handler that dismisses the wrapped MessageDialog whatever button index is pressed.
 */
package com.talletia.zdm.heartyservice.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MessageDialog dialog;

    DismissDialogClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
