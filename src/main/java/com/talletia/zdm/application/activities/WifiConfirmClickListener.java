/*
 * Click handler that asks the owner to show its cancel-confirmation dialog for the captured
 * payload. It passes the confirm action and a WifiDialogRunnable built around this listener.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;
import com.talletia.zdm.dmcore.DmPayload;

/**
 * On click, asks the cancel question and then runs the follow-up dialog action.
 */
class WifiConfirmClickListener implements DialogInterface.OnClickListener
{
  private final AndroidDisplayManager2 owner;
  private final DmPayload request;
  private final Runnable confirmAction;
  /**
   * Package-private rather than private, so code in this package, such as the WifiDialogRunnable
   * given this listener, can read it.
   */
  final Activity activity;

  WifiConfirmClickListener(AndroidDisplayManager2 owner, DmPayload request, Runnable confirmAction, Activity activity)
  {
    this.owner = owner;
    this.request = request;
    this.confirmAction = confirmAction;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.showCancelConfirmDialog(request, confirmAction, new WifiDialogRunnable(this));
  }
}
