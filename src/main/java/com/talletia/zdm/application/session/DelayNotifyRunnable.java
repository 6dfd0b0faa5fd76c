package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

/**
 * Asks the controller to notify the delayed install and logs afterwards; unlike
 * AcceptUpdateRunnable, it stores no acceptance flag first.
 */
class DelayNotifyRunnable implements Runnable {
   final AndroidMmiController2 controller;

   DelayNotifyRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.notifyDelayInstall();
      Logger.info(this, "showDelay notifitydelayInstallMetaFile");
   }
}
