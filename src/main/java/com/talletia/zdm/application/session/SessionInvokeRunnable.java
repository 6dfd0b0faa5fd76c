package com.talletia.zdm.application.session;

/**
 * Calls invoke on the controller's engine directly, without first setting acceptance as
 * SessionStartRunnable does.
 */
class SessionInvokeRunnable implements Runnable {
   final AndroidMmiController2 controller;

   SessionInvokeRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.engine.invoke();
   }
}
