/*
 * Closes every dialog the owner has for the request and sets the static isCancelled flag when
 * Wi-Fi is off. It then clears toSetting and runs the callback. Both flags are static, so all
 * instances of the owner see the change.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.application.actions.ApnNetworkUtils;

class PostActionRunnable implements Runnable {

    final AndroidDisplayManager2 owner;

    final DmPayload request;

    final Runnable callback;

    PostActionRunnable(final AndroidDisplayManager2 owner, final DmPayload request, final Runnable callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.owner.dismissAllDialogs(this.request);
        // This only ever sets isCancelled to true; a true left over from an earlier run is not
        // reset here.
        if (!ApnNetworkUtils.isWifiEnabled(this.owner.context2)) {
            AndroidDisplayManager2.isCancelled = true;
        }
        // Clears the flag that ThreadStartConfirmListener sets to true on a dialog click.
        AndroidDisplayManager2.toSetting = false;
        this.callback.run();
    }
}
