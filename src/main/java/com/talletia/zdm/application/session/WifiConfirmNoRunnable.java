package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

/**
 * Handles the NO answer to the Wi-Fi confirmation dialog by only logging it; no broadcast is sent
 * and the controller is not called.
 */
class WifiConfirmNoRunnable implements Runnable {
   final AndroidMmiController2 controller;

   WifiConfirmNoRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "showWifiConfirmDialog: user click the NO button when confirm wifi!");
   }
}
