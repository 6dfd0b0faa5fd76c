/*
 * Cancel action for a network error: it logs the press and records the result status NETWORKERROR
 * in the update history database through the controller's context.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.storage2.UpdateHistoryDbHelper;
import com.talletia.zdm.log.Logger;

/**
 * cancel
 */
class CancelErrorRunnable implements Runnable {

    /*package*/ CancelErrorRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        Logger.debug(this, "press cancel");
        UpdateHistoryDbHelper.getInstance(controller.context).insertResultStatus("NETWORKERROR");
    }

}
