/*
 * Stores the tapped list index on the owner, where the confirm handler reads it later.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

/**
 * Remembers the item chosen in a selection dialog.
 */
class SelectedItemListener implements DialogInterface.OnClickListener
{
  private final AndroidDisplayManager owner;

  SelectedItemListener(AndroidDisplayManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // For a list-item click, which is the tapped item's index.
    this.owner.selectedItem = which;
  }
}
