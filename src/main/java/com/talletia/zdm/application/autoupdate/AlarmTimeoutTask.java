/*
 * Runnable that AlarmReceiver posts after deferring a check for a call. When it fires, it reruns
 * startUpdate on the same receiver with the application context, which may defer again.
 */
package com.talletia.zdm.application.autoupdate;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;

class AlarmTimeoutTask implements Runnable {
   final AlarmReceiver owner;

   AlarmTimeoutTask(AlarmReceiver receiver) {
      this.owner = receiver;
   }

   public void run() {
      Logger.debug(this, "AlarmReceiver.run() time out");
      this.owner.startUpdate(App.getInstance().getApplicationContext());
   }
}
