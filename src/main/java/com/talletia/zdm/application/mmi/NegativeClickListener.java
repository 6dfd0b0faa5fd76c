package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
    final MaterialDialogBuilder builder;
    final CustomDialog dialog;

    NegativeClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
        this.builder=builder;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
        dialog.dismiss();
    }
}
