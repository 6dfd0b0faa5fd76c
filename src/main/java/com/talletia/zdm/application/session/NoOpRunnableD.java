package com.talletia.zdm.application.session;

/**
 * Holds a controller but does nothing when run, so posting it has no effect.
 */
class NoOpRunnableD implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableD(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
