/*
 * The accept choice of UpdateStarter's roaming dialog. It logs, then passes the stored
 * FumoSessionController to resetAndRestart, which clears the restart flag, disables auto-update
 * and accepts the update.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

class RoamingUpdateRunnable implements Runnable {
    final UpdateStarter starter;
    final FumoSessionController state;

    RoamingUpdateRunnable(UpdateStarter starter, FumoSessionController state) {
        this.starter = starter;
        this.state = state;
    }

    public void run() {
        Logger.info(this, "start update when roaming");
        starter.resetAndRestart(state);
    }
}
