package com.talletia.zdm.application.session;

/**
 * Calls the controller's notifyDelayInstall and nothing else; it is DelayNotifyRunnable without
 * the log line.
 */
class ProceedRunnable implements Runnable {
   final AndroidMmiController2 controller;

   ProceedRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.notifyDelayInstall();
   }
}
