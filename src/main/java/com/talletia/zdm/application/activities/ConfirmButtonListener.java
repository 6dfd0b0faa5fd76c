/*
 * Confirm-button handler for a selection dialog. When pressed, it passes the owner's current
 * selection to the owner's handleDialogResult, along with the activity, payload, both follow-up
 * actions and mode captured at construction.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;
import com.talletia.zdm.dmcore.DmPayload;

/**
 * Handles the confirm button of a selection dialog with the currently chosen item.
 */
class ConfirmButtonListener implements DialogInterface.OnClickListener
{
  private final AndroidDisplayManager owner;
  private final Activity activity;
  private final DmPayload request;
  private final Runnable confirmAction;
  private final Runnable cancelAction;
  private final int mode;

  ConfirmButtonListener(AndroidDisplayManager owner, Activity activity, DmPayload request, Runnable confirmAction, Runnable cancelAction, int mode)
  {
    this.owner = owner;
    this.activity = activity;
    this.request = request;
    this.confirmAction = confirmAction;
    this.cancelAction = cancelAction;
    this.mode = mode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // selectedItem is read at click time, not construction time, so the choice last stored on the
    // owner (for example by SelectedItemListener) is the one passed.
    this.owner.handleDialogResult(this.owner.selectedItem, activity, request, confirmAction, cancelAction, mode);
  }
}
