/*
 * Back-key handler for a selection dialog. On a single back-key release it closes the current
 * dialog and asks the owner's selection question again, using the payload, confirm and cancel
 * actions, and tag captured at construction.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

/**
 * On the back key, closes the dialog and restarts the operation.
 */
class WifiBackKeyListener implements DialogInterface.OnKeyListener
{
  private final AndroidDisplayManager2 owner;
  private final DmPayload request;
  private final Runnable confirmAction;
  private final Runnable cancelAction;
  private final String tag;

  WifiBackKeyListener(AndroidDisplayManager2 owner, DmPayload request, Runnable confirmAction, Runnable cancelAction, String tag)
  {
    this.owner = owner;
    this.request = request;
    this.confirmAction = confirmAction;
    this.cancelAction = cancelAction;
    this.tag = tag;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent)
  {
    Logger.info(this,"keyCode:" + keyCode + "KeyEventAction:" + keyEvent.getAction());
    // Only the ACTION_UP event with repeat count 0 matches, so each press triggers once. Without
    // this, the down half or a held key could re-ask the question several times.
    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getRepeatCount() == 0)
    {
      Logger.info(this,"current id: " + AndroidDisplayManager2.requestCounter + "alert back to :" + owner.pendingRequestId);
      dialog.dismiss();
      dialog.cancel();
      owner.askSelectionQuestion(request, null, confirmAction, cancelAction, 0L, 0, tag);
    }
    // False is returned even after handling, so the key event is never marked as consumed.
    return false;
  }
}
