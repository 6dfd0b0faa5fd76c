package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

/**
 * A TimerTask that, when fired, logs and shows an error dialog titled from a controller string
 * resource. It runs on the Timer's own thread, so showErrorDialog is called from that thread
 * rather than from the caller's.
 */
class WifiPromptTimerTask extends TimerTask {
   final AndroidMmiController2 controller;

   WifiPromptTimerTask(AndroidMmiController2 controller) {
      super();
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.info(this, "DLSessionRestarted, postDelayed");
      String title = controller.context.getResources().getString(2131296277);
      this.controller.showErrorDialog(null, title);
   }
}
