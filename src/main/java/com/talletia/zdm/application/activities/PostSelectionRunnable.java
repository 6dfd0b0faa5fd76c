package com.talletia.zdm.application.activities;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.dmcore.DmPayload;

/**
 * Closes the dialogs, marks the operation cancelled when WiFi is still off, then runs the follow-up action.
 */
class PostSelectionRunnable implements Runnable
{
  private final AndroidDisplayManager owner;
  private final DmPayload request;
  private final Runnable afterAction;

  PostSelectionRunnable(AndroidDisplayManager owner, DmPayload request, Runnable afterAction)
  {
    this.owner = owner;
    this.request = request;
    this.afterAction = afterAction;
  }

  public void run()
  {
    owner.dismissAllDialogs(request);
    // Cancellation is flagged only when WiFi is still disabled; an enabled radio leaves
    // isCancelled unchanged.
    if (!ApnNetworkUtils.isWifiEnabled(owner.context))
    {
      AndroidDisplayManager.isCancelled = true;
    }
    // Cleared before the follow-up runs, so that action already sees the setting as not shown.
    AndroidDisplayManager.toSetting = false;
    afterAction.run();
  }
}
