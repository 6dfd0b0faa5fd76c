package com.talletia.zdm.application.session;

/**
 * Marks the engine as not accepted, rejects the pending update, then refreshes the controller's
 * screen list through updateScreenListView2.
 */
class DeclineUpdateRunnable implements Runnable {
   final AndroidMmiController2 controller;

   DeclineUpdateRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.engine.setAccepted(false);
      this.controller.engine.reject();
      this.controller.updateScreenListView2();
   }
}
