package com.talletia.zdm.application.session;

/**
 * Marks the engine as accepted and then starts it; acceptance is always set before start is
 * called.
 */
class SessionStartRunnable implements Runnable {
   final AndroidMmiController2 controller;

   SessionStartRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.engine.setAccepted(true);
      this.controller.engine.start();
   }
}
