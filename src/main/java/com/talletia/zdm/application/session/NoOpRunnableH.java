package com.talletia.zdm.application.session;

/**
 * Does nothing when run; the stored controller is never called, so posting it has no effect.
 */
class NoOpRunnableH implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableH(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
