/*
 * Click listener for both plain views and dialog buttons that runs its action on a new thread
 * rather than the UI thread. Each click starts a fresh thread, so repeated clicks can run the
 * action concurrently. A null action makes clicks do nothing.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
   final AndroidDisplayManager owner;
   private Runnable action;

   public ButtonClickListener(AndroidDisplayManager displayManager, Runnable action) {
      this.owner = displayManager;
      this.action = action;
   }

   public void onClick(View view) {
      if(this.action != null) {
         (new Thread(this.action)).start();
      }

   }

   public void onClick(DialogInterface dialog, int which) {
      if(this.action != null) {
         (new Thread(this.action)).start();
      }

   }
}
