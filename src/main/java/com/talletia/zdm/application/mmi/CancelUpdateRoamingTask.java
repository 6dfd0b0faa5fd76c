/*
 * Runnable that only writes an info log entry saying the update was cancelled while roaming; it
 * changes no state.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

class CancelUpdateRoamingTask implements Runnable {
    final UpdateStarter owner;

    CancelUpdateRoamingTask(UpdateStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info(this, "cancell update when roaming");
    }
}
