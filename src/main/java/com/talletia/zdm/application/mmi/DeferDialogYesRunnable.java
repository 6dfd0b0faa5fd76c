package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

/**
 * The yes action of the defer confirmation dialog; it reaches InstallActivity through the listener
 * that created it and runs negativeAction.
 */
class DeferDialogYesRunnable implements Runnable {

    final DeferButtonListener deferListener;

    DeferDialogYesRunnable(DeferButtonListener deferListener) {
        this.deferListener = deferListener;
    }

    public void run() {
        Logger.debug(this, "click yes button");
        deferListener.activity.negativeAction.run();
    }
}
