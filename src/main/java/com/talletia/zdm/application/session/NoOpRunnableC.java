package com.talletia.zdm.application.session;

/**
 * Keeps a controller reference, but its run body is empty, so running it changes no state.
 */
class NoOpRunnableC implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableC(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
