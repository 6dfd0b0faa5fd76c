package com.talletia.zdm.application.session;

/**
 * Only dismisses the controller's waiting dialog through dismissWaitingDialog3; the body is
 * identical to RefreshUiRunnableA and RefreshUiRunnableC.
 */
class RefreshUiRunnableB implements Runnable {
   final AndroidMmiController2 controller;

   RefreshUiRunnableB(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.dismissWaitingDialog3();
   }
}
