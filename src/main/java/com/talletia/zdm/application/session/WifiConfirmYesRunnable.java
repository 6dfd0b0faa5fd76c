package com.talletia.zdm.application.session;

import android.content.Intent;

import com.talletia.zdm.log.Logger;

/**
 * Handles the YES answer to the Wi-Fi confirmation by logging it and sending the
 * "android.action.autoupdate.wifiopen" broadcast from the controller's context, so any receiver
 * registered for that action acts on it.
 */
class WifiConfirmYesRunnable implements Runnable {
   final AndroidMmiController2 controller;

   WifiConfirmYesRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.info(this, "showWifiConfirmDialog: user click the YES button when confirm wifi!");
      Intent wifiIntent = new Intent("android.action.autoupdate.wifiopen");
      this.controller.context.sendBroadcast(wifiIntent);
   }
}
