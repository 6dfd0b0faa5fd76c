/*
 * Runnable that only writes a "button clicked" debug log entry, tagged with this task, each time
 * it runs.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

class ButtonClickedLogTask implements Runnable {
    final UIProjectActivity activity;

    ButtonClickedLogTask(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug(this, "button clicked");
    }
}
