package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * Used internally and customly to build buttons' the listeners.
 * A dialog button click also marks the WiFi setting as shown.
 */
class RunnableClickListenerWithFlag implements DialogInterface.OnClickListener, View.OnClickListener
{
  private Runnable action;

  /**
   * The wifiSettingShown argument is not stored; the static flag is set on dialog clicks.
   */
  public RunnableClickListenerWithFlag(Runnable action, Boolean wifiSettingShown)
  {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Set before the action thread starts, even when the action is null; view clicks leave it
    // unchanged.
    AndroidDisplayManager.toSetting = true;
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
