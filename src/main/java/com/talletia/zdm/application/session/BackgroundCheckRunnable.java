package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

/**
 * Only logs a debug message when run; it calls nothing on the controller it holds.
 */
class BackgroundCheckRunnable implements Runnable {
   final AndroidMmiController2 controller;

   BackgroundCheckRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "checking updates background on click");
   }
}
