package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

/**
 * Logs the cancel click and exits the controller's session, passing true to exitSession.
 */
class CancelActionRunnable implements Runnable {
   final AndroidMmiController2 controller;

   CancelActionRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "cancel action on click");
      this.controller.exitSession(true);
   }
}
