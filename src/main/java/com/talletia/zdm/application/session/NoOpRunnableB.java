package com.talletia.zdm.application.session;

/**
 * Does nothing when run; the stored controller is never called, so posting it has no effect.
 */
class NoOpRunnableB implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableB(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
