package com.talletia.zdm.application.session;

/**
 * Forwards to the controller's notificationButtonClick, with no checks or arguments of its own.
 */
class RetryRunnable implements Runnable {
   final AndroidMmiController2 controller;

   RetryRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.notificationButtonClick();
   }
}
