/*
 * Runnable that only writes a debug log entry when run. It does not touch the activity it holds.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

class ButtonClickedRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    ButtonClickedRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        Logger.debug(this, "button clicked");
    }
}
