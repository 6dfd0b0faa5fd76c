package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

/**
 * Runs the given action on click, on the calling thread.
 */
class ActionConfirmListener implements DialogInterface.OnClickListener
{
  private final AndroidDisplayManager owner;
  private final Runnable action;

  ActionConfirmListener(AndroidDisplayManager owner, Runnable action)
  {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The action runs on the click's thread; a slow action holds that thread until it returns.
    action.run();
  }
}
