/*
 * Holds one click-guard flag for InstallController; callers synchronize on the instance while
 * testing and setting it, and every read or write is logged.
 */
package com.talletia.zdm.application.install;

import com.talletia.zdm.log.Logger;

class BusyFlag {
    final InstallController controller;
    boolean busy;

    BusyFlag(InstallController controller) {
        this.controller = controller;
        busy = false;
    }

    public void setBusy(boolean bool) {
        busy = bool;
        Logger.debug(this, "sssset mutex clicked = " + busy);
    }

    public boolean isBusy() {
        Logger.debug(this, "gggget mutex clicked = " + busy);
        return busy;
    }
}
