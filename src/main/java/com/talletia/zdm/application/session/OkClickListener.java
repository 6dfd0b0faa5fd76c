/*
 * OK-button handler that passes the choice dialog's current selection to the session and reports
 * the result; the selection is -1 when no row was chosen or preset.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;

class OkClickListener
  implements DialogInterface.OnClickListener
{
  final ChoiceDialog owner;

  OkClickListener(ChoiceDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.session.setSelection(this.owner.selectedIndex.intValue());
    this.owner.session.notifyResult();
  }
}
