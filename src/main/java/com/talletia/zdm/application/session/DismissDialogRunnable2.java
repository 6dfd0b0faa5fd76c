/*
 * Timeout action for the choice dialog: closes it, which also ends its Looper, marks the session
 * timed out and reports whatever row is currently selected.
 */
package com.talletia.zdm.application.session;

import android.app.AlertDialog;

class DismissDialogRunnable2
  implements Runnable
{
  final ChoiceDialog owner;
  final AlertDialog dialog;

  DismissDialogRunnable2(ChoiceDialog owner, AlertDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.dialog.dismiss();
    this.owner.session.setTimedOut();
    this.owner.session.setSelection(this.owner.selectedIndex.intValue());
    this.owner.session.notifyResult();
  }
}
