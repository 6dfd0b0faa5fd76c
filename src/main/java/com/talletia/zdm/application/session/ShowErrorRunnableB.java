package com.talletia.zdm.application.session;

/**
 * Has the same body as ShowErrorRunnable: it dismisses the waiting dialog, then shows an error
 * dialog with a null first argument and a resource title.
 */
class ShowErrorRunnableB implements Runnable {
   final AndroidMmiController2 controller;

   ShowErrorRunnableB(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.dismissWaitingDialog3();
      String title = controller.context.getResources().getString(2131296277);
      this.controller.showErrorDialog(null, title);
   }
}
