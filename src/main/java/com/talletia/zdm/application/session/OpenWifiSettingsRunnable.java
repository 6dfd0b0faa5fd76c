package com.talletia.zdm.application.session;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

/**
 * Opens the system Wi-Fi settings screen through the WIFI_SETTINGS action, started from the
 * controller's screen, which must be an Activity or the cast throws. addFlags keeps any flags
 * already on the intent.
 */
class OpenWifiSettingsRunnable implements Runnable {
   final AndroidMmiController2 controller;

   OpenWifiSettingsRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "dm_wifi_open action on click");
      Intent intentOpenWifi = new Intent("android.settings.WIFI_SETTINGS");
      intentOpenWifi.addFlags(536870912);
      ((Activity)this.controller.screen).startActivity(intentOpenWifi);
   }
}
