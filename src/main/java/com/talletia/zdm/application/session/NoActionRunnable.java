package com.talletia.zdm.application.session;

import android.os.Message;

import com.talletia.zdm.log.Logger;

/**
 * Logs the no-action click and sends a new Message with what = 15 to the controller's screen,
 * skipping the send when no screen is set.
 */
class NoActionRunnable implements Runnable {
   final AndroidMmiController2 controller;

   NoActionRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "no action on click");
      Message message = new Message();
      message.what = 15;
      if(this.controller.screen != null) {
         this.controller.screen.handleMessage(message);
      }

   }
}
