/*
 * Runnable that logs and then calls the activity's connectAndTriggerFumoSession on whichever
 * thread runs it.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.log.Logger;

class RoamingStartRunnable implements Runnable {

    final SystemUpdateActivity activity;

    RoamingStartRunnable(final SystemUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info(this, "start update when roaming");
        this.activity.connectAndTriggerFumoSession();
    }
}
