/*
 * Runnable that stores false for the SD-card update flag, then hands the network check on to the
 * activity's handler.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage.SdcardUpdateStore;

class DisableAutoUpdateTask implements Runnable {
    final UIProjectActivity activity;

    DisableAutoUpdateTask(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SdcardUpdateStore.getInstance().setNeedSdcardUpdate(App.getInstance().getApplicationContext(), false);
        // The network check is posted rather than called, so it runs on the handler's thread only
        // after the flag has been written.
        this.activity.handler.post(new DisableAutoUpdateDoneTask(this));
    }
}
