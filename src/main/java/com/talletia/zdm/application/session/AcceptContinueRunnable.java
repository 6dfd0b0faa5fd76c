/*
 * Continues a mandatory-update session on the controller's engine only while
 * MandatoryUpdateHelper.forceUpdate is true, then clears that flag and cancels the delay timer, so
 * repeated runs act once per setting of the flag.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class AcceptContinueRunnable implements Runnable {
   final AndroidMmiController2 controller;

   AcceptContinueRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.info(this, "Mandatory Update acceptContinueSession()");
      if(true == MandatoryUpdateHelper.forceUpdate) {
         this.controller.engine.acceptContinueSession();
         MandatoryUpdateHelper.forceUpdate = false;
         controller.cancelDelayTimer();
      }
   }
}
