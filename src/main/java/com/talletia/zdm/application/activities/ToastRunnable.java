/*
 * Runnable that shows a custom-timed toast for its DelayedToastThread. It splits the requested
 * duration by 1850 into a repeat count and a remainder, then passes both, with a short toast, to
 * the display manager's showToastRepeatedly. Any exception is logged and swallowed.
 */
package com.talletia.zdm.application.activities;

import android.widget.Toast;

import com.talletia.zdm.log.Logger;

class ToastRunnable implements Runnable {
   final DelayedToastThread owner;

   ToastRunnable(DelayedToastThread toastThread) {
      this.owner = toastThread;
   }

   public void run() {
      try {
         // Split the requested duration into whole toast periods and a remainder
         int repeatCount = this.owner.duration / 1850;
         // Example: a duration of 5000 gives repeatCount 2 and remainder 1300.
         int remainder = this.owner.duration % 1850;
         Toast toast = Toast.makeText(this.owner.activity, this.owner.message, Toast.LENGTH_SHORT);
         this.owner.owner.showToastRepeatedly(repeatCount, toast, remainder);
      } catch (Exception e) {
         Logger.error(this, "Cannot show the " + this.owner.duration + " custom timed toast because of " + e);
      }

   }
}
