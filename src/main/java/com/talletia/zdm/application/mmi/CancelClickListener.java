/*
 * Click handler that closes its dialog without calling any listener; the builder attaches it to a
 * positive button that has no listener.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final MaterialDialogBuilder builder;
    final CustomDialog dialog;

    CancelClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
        this.builder=builder;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
