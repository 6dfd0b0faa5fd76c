package com.talletia.zdm.application.session;

/**
 * Only dismisses the controller's waiting dialog through dismissWaitingDialog3; the three
 * RefreshUi runnables have identical bodies.
 */
class RefreshUiRunnableA implements Runnable {
   final AndroidMmiController2 controller;

   RefreshUiRunnableA(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.dismissWaitingDialog3();
   }
}
