/*
 * Click listener for views and dialog buttons that runs its action on a new thread. Only the
 * dialog path also sets the display manager's static toSetting flag, and it does so even when the
 * action is null.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
   final AndroidDisplayManager owner;
   private Runnable action;

   public ConfirmClickListener(AndroidDisplayManager displayManager, Runnable action, Boolean flag) {
      this.owner = displayManager;
      this.action = action;
   }

   public void onClick(View view) {
      if(this.action != null) {
         (new Thread(this.action)).start();
      }

   }

   public void onClick(DialogInterface dialog, int which) {
      // The flag is set before the thread starts, so the action already sees it as true.
      AndroidDisplayManager.toSetting = true;
      if(this.action != null) {
         (new Thread(this.action)).start();
      }

   }
}
