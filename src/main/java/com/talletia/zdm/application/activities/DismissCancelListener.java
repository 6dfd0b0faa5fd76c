package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import com.talletia.zdm.log.Logger;

/**
 * On cancel, records the result and runs the action registered for this dialog, if any.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener
{
  private final AndroidDisplayManager owner;

  private int id;
  public DismissCancelListener(AndroidDisplayManager owner, int id)
  {
    this.owner = owner;
    this.id = id;
  }

  public void onCancel(DialogInterface dialog)
  {
    // The result code is set before any follow-up action starts.
    owner.dismissSelectionDialog(id);

    // Check if we have any action to be performed after dismiss
    Runnable action = (Runnable) owner.dismissRunnables.get(id);

    Logger.info(this,"Check an action is to be performed after dismiss");
    if (action != null)
    {
      // And start the action thread
      Logger.debug(this,"Action found - Starting action thread");
      new Thread(action).start();
      Logger.debug(this,"Removing Action from dismissRunnable list");
      // Removed after starting, so a registered action fires at most once; later cancels of this
      // id find nothing.
      owner.dismissRunnables.remove(id);
    }
  }
}
