/*
 * Button click handler that forwards a tap to the neutral DialogInterface.OnClickListener copied
 * from either builder at construction, then dismisses the dialog.
 */
package com.talletia.zdm.application.mmi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements View.OnClickListener{
    final DialogInterface.OnClickListener listener;
    final Dialog dialog;

    NeutralClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
        this(builder.neutralListener, dialog);
    }

    /** CustomDialogBuilder's buttons. */
    NeutralClickListener(CustomDialogBuilder builder, BaseDialog dialog) {
        this(builder.neutralButtonClickListener, dialog);
    }

    private NeutralClickListener(DialogInterface.OnClickListener listener, Dialog dialog) {
        this.listener=listener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        // BUTTON3 is the older alias of BUTTON_NEUTRAL. The listener runs before dismiss(), so the
        // dialog is still showing while it runs. A null listener would throw here.
        listener.onClick(dialog, DialogInterface.BUTTON3);
        dialog.dismiss();
    }
}
