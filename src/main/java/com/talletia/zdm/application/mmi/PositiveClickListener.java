/*
 * Button click handler that forwards a tap to the positive DialogInterface.OnClickListener copied
 * from either builder at construction, then dismisses the dialog.
 */
package com.talletia.zdm.application.mmi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{
  final DialogInterface.OnClickListener listener;
  final Dialog dialog;

  PositiveClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
      this(builder.positiveListener, dialog);
  }

  /** CustomDialogBuilder's buttons. */
  PositiveClickListener(CustomDialogBuilder builder, BaseDialog dialog) {
      this(builder.positiveButtonClickListener, dialog);
  }

  private PositiveClickListener(DialogInterface.OnClickListener listener, Dialog dialog) {
      this.listener=listener;
      this.dialog=dialog;
  }

  @Override
  public void onClick(View v) {
      // BUTTON1 is the older alias of BUTTON_POSITIVE. The listener runs before dismiss(), so the
      // dialog is still showing while it runs. A null listener would throw here.
      listener.onClick(dialog, DialogInterface.BUTTON1);
      dialog.dismiss();
  }
}
