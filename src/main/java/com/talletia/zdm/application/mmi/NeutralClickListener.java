package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements View.OnClickListener{
    final MaterialDialogBuilder builder;
    final CustomDialog dialog;

    NeutralClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
        this.builder=builder;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        builder.neutralListener.onClick(dialog, DialogInterface.BUTTON3);
        dialog.dismiss();
    }
}
