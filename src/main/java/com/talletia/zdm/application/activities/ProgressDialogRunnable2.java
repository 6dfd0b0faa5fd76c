/*
 * Runnable that shows a dialog from a prepared builder and records the resulting dialog in the
 * display manager's selectionDialogs under the given progress id, so it can later be found by that
 * id.
 */
package com.talletia.zdm.application.activities;

import android.app.AlertDialog;

import com.talletia.zdm.log.Logger;

public class ProgressDialogRunnable2 implements Runnable {
   AlertDialog.Builder dialogBuilder;
   int progressId;
   final AndroidDisplayManager owner;

   public ProgressDialogRunnable2(AndroidDisplayManager displayManager, AlertDialog.Builder dialogBuilder, int progressId) {
      this.owner = displayManager;
      this.dialogBuilder = dialogBuilder;
      this.progressId = progressId;
   }

   public void run() {
      Logger.info(this, "Showing progress dialog: " + this.progressId);
      // Builder.show() creates and displays the dialog in one call and returns it for storing.
      AlertDialog dialog = this.dialogBuilder.show();
      this.owner.selectionDialogs.put(this.progressId, dialog);
   }
}
