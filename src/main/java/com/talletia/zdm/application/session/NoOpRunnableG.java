package com.talletia.zdm.application.session;

/**
 * Holds a controller but does nothing when run, so posting it has no effect.
 */
class NoOpRunnableG implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableG(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
