package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

/**
 * Runs the given action on click, on the calling thread.
 */
class ActionClickListener implements DialogInterface.OnClickListener
{
  private final AndroidDisplayManager owner;
  private final Runnable action;

  ActionClickListener(AndroidDisplayManager owner, Runnable action)
  {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Runs synchronously on the thread delivering the click, unlike RunnableClickListener, which
    // starts a thread.
    action.run();
  }
}
