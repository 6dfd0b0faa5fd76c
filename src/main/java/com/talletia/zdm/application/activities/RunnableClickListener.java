/*
 * Adapts one Runnable to both dialog-button and view clicks. Each click runs it on a new
 * background thread, so the click callback returns at once.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * Used internally and customly to build buttons' the listeners.
 */
class RunnableClickListener implements DialogInterface.OnClickListener, View.OnClickListener
{
  private Runnable action;

  public RunnableClickListener(Runnable action)
  {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // A null action turns the click into a no-op.
    if (this.action != null)
    {
      new Thread(this.action).start();
    }
  }

  @Override
  public void onClick(View v)
  {
    if (this.action != null)
    {
      new Thread(this.action).start();
    }
  }
}
