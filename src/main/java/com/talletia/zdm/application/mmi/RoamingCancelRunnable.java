/*
 * The cancel choice of UpdateStarter's roaming dialog; running it only logs, so no update is
 * started.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

class RoamingCancelRunnable implements Runnable {
    final UpdateStarter starter;

    RoamingCancelRunnable(UpdateStarter starter) {
        this.starter = starter;
    }

    public void run() {
        Logger.info(this, "cancell update when roaming");
    }
}
