package com.talletia.zdm.application.session;

/**
 * Keeps a controller reference, but its run body is empty, so running it changes no state.
 */
class NoOpRunnableF implements Runnable {
   final AndroidMmiController2 controller;

   NoOpRunnableF(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
   }
}
