/*
 * Cancel-button handler that cancels the owning choice dialog's session and only then reports the
 * result, so the cancel is recorded before anyone is notified.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final ChoiceDialog owner;

  CancelClickListener(ChoiceDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.session.cancel();
    this.owner.session.notifyResult();
  }
}
