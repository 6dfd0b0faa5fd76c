package com.talletia.zdm.application.session;

/**
 * Calls the controller's backupUserDataBeforeInstall on whichever thread runs this runnable, and
 * does nothing else.
 */
class ResumeRunnable implements Runnable {
   final AndroidMmiController2 controller;

   ResumeRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.backupUserDataBeforeInstall();
   }
}
