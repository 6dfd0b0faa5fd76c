/*
 * Closes the dialog it was built for. CustomDialogBuilder attaches it to a positive button that
 * has no listener of its own.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class DismissOnlyClickListener implements View.OnClickListener {
    final CustomDialogBuilder builder;
    final BaseDialog dialog;

    DismissOnlyClickListener(CustomDialogBuilder builder, BaseDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
    

}
