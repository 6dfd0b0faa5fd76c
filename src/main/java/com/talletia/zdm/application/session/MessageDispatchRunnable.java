package com.talletia.zdm.application.session;

import android.os.Message;

/**
 * Hands the captured Message to the controller's screen, then exits the session with true.
 * getScreen() must return non-null, since no check is made here.
 */
class MessageDispatchRunnable implements Runnable {
   final Message message;
   final AndroidMmiController2 controller;

   MessageDispatchRunnable(AndroidMmiController2 controller, Message message) {
      this.controller = controller;
      this.message = message;
   }

   @Override
   public void run() {
      this.controller.getScreen().handleMessage(this.message);
      this.controller.exitSession(true);
   }
}
