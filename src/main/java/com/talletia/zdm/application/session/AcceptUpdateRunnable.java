/*
 * Stores KEY_INSTALL_ACCEPTED as true in the Android configuration, then asks the controller to
 * notify the delayed install; the flag is written before notifyDelayInstall is called.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.core.config.BaseConfiguration;

class AcceptUpdateRunnable implements Runnable {
   final AndroidMmiController2 controller;

   AcceptUpdateRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      BaseConfiguration config = AndroidConfiguration.getInstance2(this.controller.context);
      config.putBoolean(BaseConfiguration.KEY_INSTALL_ACCEPTED, true);
      this.controller.notifyDelayInstall();
   }
}
