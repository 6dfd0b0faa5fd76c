package com.talletia.zdm.application.session;

/**
 * Terminates the whole process with exit status 0 via System.exit when run.
 */
class ExitAppRunnable implements Runnable {
   final AndroidMmiController2 controller;

   ExitAppRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      System.exit(0);
   }
}
