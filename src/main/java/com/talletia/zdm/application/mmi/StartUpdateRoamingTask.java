/*
 * Runnable that logs that the update will go ahead while roaming, then passes the stored session
 * controller to the owner's resetAndRestart.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

class StartUpdateRoamingTask implements Runnable {
    final UpdateStarter owner;
    final FumoSessionController session;

    StartUpdateRoamingTask(UpdateStarter owner, FumoSessionController session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void run() {
        Logger.info(this, "start update when roaming");
        // The session is fixed at construction, so the restart uses the controller captured when
        // this task was created.
        this.owner.resetAndRestart(this.session);
    }
}
