/*
 * Records the tapped row index in the owning choice dialog; nothing reaches the session until OK,
 * cancel or the timeout fires.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;

class ChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final ChoiceDialog owner;

  ChoiceClickListener(ChoiceDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.selectedIndex = Integer.valueOf(which);
  }
}
