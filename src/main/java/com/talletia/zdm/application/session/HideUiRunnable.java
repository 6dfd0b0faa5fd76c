package com.talletia.zdm.application.session;

/**
 * Moves the controller's UI to the background by calling clickToBackground with true.
 */
class HideUiRunnable implements Runnable {
   final AndroidMmiController2 controller;

   HideUiRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.clickToBackground(true);
   }
}
