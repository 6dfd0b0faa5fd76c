package com.talletia.zdm.application.session;

/**
 * Dismisses the waiting dialog, marks the engine as accepted, then lets it proceed; acceptance is
 * set before proceed is called.
 */
class ContinueSessionRunnable implements Runnable {
   final AndroidMmiController2 controller;

   ContinueSessionRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.dismissWaitingDialog3();
      this.controller.engine.setAccepted(true);
      this.controller.engine.proceed();
   }
}
