package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{
  final MaterialDialogBuilder builder;
  final CustomDialog dialog;

  PositiveClickListener(MaterialDialogBuilder builder, CustomDialog dialog) {
      this.builder=builder;
      this.dialog=dialog;
  }

  @Override
  public void onClick(View v) {
      builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
      dialog.dismiss();
  }
}
