/*
 * Thread that shows a toast for a given duration. The two standard Toast lengths, 0 and 1, are
 * shown directly. Any other value is treated as a custom time span and handed to ToastRunnable on
 * a further thread. Either way, the message is recorded as the display manager's last message.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.widget.Toast;

class DelayedToastThread extends Thread implements Runnable {
   Activity activity;
   final AndroidDisplayManager owner;
   /**
    * The initializer runs before the constructor body, but ToastRunnable reads this thread's
    * fields only when it runs, so it sees the values the constructor sets.
    */
   Runnable retryRunnable = new ToastRunnable(this);
   String message;
   int duration;

   public DelayedToastThread(AndroidDisplayManager displayManager, Activity activity, String message, int duration) {
      this.owner = displayManager;
      this.message = message;
      this.duration = duration;
      this.activity = activity;
   }

   public void run() {
      // Durations other than the standard short/long ones need a custom timed toast
      if(this.duration != 1 && this.duration != 0) {
         (new Thread(this.retryRunnable)).start();
      } else {
         Toast.makeText(this.activity, this.message, this.duration).show();
      }

      // This is recorded as soon as the toast is requested, before a custom-timed toast has
      // finished showing.
      this.owner.lastMessage = this.message;
   }
}
