/*
 * Cancel listener for a selection dialog. On cancel, it has the display manager dismiss the dialog
 * with its id. It then looks up a follow-up action registered under that id, runs it on a new
 * thread and removes the entry, so each registered action runs only once.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

import com.talletia.zdm.log.Logger;

class DismissListener implements DialogInterface.OnCancelListener {
   int dialogId;
   final AndroidDisplayManager owner;

   public DismissListener(AndroidDisplayManager displayManager, int dialogId) {
      this.owner = displayManager;
      this.dialogId = dialogId;
   }

   public void onCancel(DialogInterface dialog) {
      // Dismissal happens before the lookup, whether or not an action is registered.
      this.owner.dismissSelectionDialog(this.dialogId);
      Runnable action = (Runnable)this.owner.dismissRunnables.get(this.dialogId);
      Logger.debug(this, "Check an action is to be performed after dismiss");
      if(action != null) {
         Logger.info(this, "Action found - Starting action thread");
         (new Thread(action)).start();
         Logger.info(this, "Removing Action from dismissRunnable list");
         this.owner.dismissRunnables.remove(Integer.valueOf(this.dialogId));
      }

   }
}
