package com.talletia.zdm.application.session;

/**
 * Dismisses the waiting dialog, then shows an error dialog with a null first argument and a title
 * read from a string resource of the controller's context.
 */
class ShowErrorRunnable implements Runnable {
   final AndroidMmiController2 controller;

   ShowErrorRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.dismissWaitingDialog3();
      String title = controller.context.getResources().getString(2131296277);
      this.controller.showErrorDialog(null, title);
   }
}
