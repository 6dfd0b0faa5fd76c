/*
 * Button click handler that forwards a tap to the negative DialogInterface.OnClickListener copied
 * from either builder at construction, then dismisses the dialog.
 */
package com.talletia.zdm.application.mmi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
    final DialogInterface.OnClickListener listener;
    final Dialog dialog;

    NegativeClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
        this(builder.negativeListener, dialog);
    }

    /** CustomDialogBuilder's buttons. */
    NegativeClickListener(CustomDialogBuilder builder, BaseDialog dialog) {
        this(builder.negativeButtonClickListener, dialog);
    }

    private NegativeClickListener(DialogInterface.OnClickListener listener, Dialog dialog) {
        this.listener=listener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        // BUTTON2 is the older alias of BUTTON_NEGATIVE. The listener runs before dismiss(), so
        // the dialog is still showing while it runs. A null listener would throw here.
        listener.onClick(dialog, DialogInterface.BUTTON2);
        dialog.dismiss();
    }
}
