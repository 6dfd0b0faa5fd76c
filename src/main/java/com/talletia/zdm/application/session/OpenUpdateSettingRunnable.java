package com.talletia.zdm.application.session;

import android.content.Intent;

import com.talletia.zdm.application.ui.UpdateSetting;
import com.talletia.zdm.log.Logger;

/**
 * Logs the click and launches the UpdateSetting activity from the controller's context. setFlags
 * replaces every flag on the intent with the single value given, unlike the addFlags call in
 * OpenWifiSettingsRunnable.
 */
class OpenUpdateSettingRunnable implements Runnable {
   final AndroidMmiController2 controller;

   OpenUpdateSettingRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.debug(this, "yes action on click");
      Intent intentResult = new Intent(this.controller.context, UpdateSetting.class);
      intentResult.setFlags(268435456);
      this.controller.context.startActivity(intentResult);
   }
}
