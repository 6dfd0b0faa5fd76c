/*
 * Runnable that stores true for the SD-card update flag, then hands the network check on to the
 * activity's handler.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage.SdcardUpdateStore;

class EnableAutoUpdateTask implements Runnable {
    final UIProjectActivity activity;

    EnableAutoUpdateTask(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SdcardUpdateStore.getInstance().setNeedSdcardUpdate(App.getInstance().getApplicationContext(), true);
        // The network check is posted rather than called, so it runs on the handler's thread only
        // after the flag has been written.
        this.activity.handler.post(new EnableAutoUpdateDoneTask(this));
    }
}
