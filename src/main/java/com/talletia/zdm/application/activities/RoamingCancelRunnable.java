/*
 * Runnable that only logs a message; it neither touches the activity nor stops any session.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.log.Logger;

class RoamingCancelRunnable implements Runnable {

    final SystemUpdateActivity activity;

    RoamingCancelRunnable(final SystemUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info(this, "cancell update when roaming");
    }
}
