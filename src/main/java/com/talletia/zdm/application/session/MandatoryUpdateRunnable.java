/*
 * Stores install acceptance first, then branches on the controller's mandatoryFlag string.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.core.config.BaseConfiguration;
import com.talletia.zdm.log.Logger;

class MandatoryUpdateRunnable implements Runnable {
   final AndroidMmiController2 controller;

   MandatoryUpdateRunnable(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      Logger.info(this, "showInstallMetaFileDialog MandatoryUpdate" + this.controller.mandatoryFlag);
      BaseConfiguration config = AndroidConfiguration.getInstance2(this.controller.context);
      config.putBoolean(BaseConfiguration.KEY_INSTALL_ACCEPTED, true);
      // Only the exact string "1" takes the delay path, which shows the delay and its UI; any
      // other value notifies the delayed install at once. mandatoryFlag must be non-null because
      // equals is called on it.
      if(this.controller.mandatoryFlag.equals("1")) {
         this.controller.showDelay();
         this.controller.showDelayUI();
      } else {
         this.controller.notifyDelayInstall();
      }

   }
}
