package com.talletia.zdm.application.session;

/**
 * Holds a controller reference but does nothing when run, so posting it has no effect.
 */
class NoOpRunnableA implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableA(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
