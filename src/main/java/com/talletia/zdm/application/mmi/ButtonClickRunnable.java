/*
 * A Runnable whose run() only writes a debug log line about a button click.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.log.Logger;

class ButtonClickRunnable implements Runnable {
    final UIProjectActivity activity;

    ButtonClickRunnable(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug(this, "button clicked");
    }
}
