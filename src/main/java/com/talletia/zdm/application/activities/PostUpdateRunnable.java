/*
 * Closes every dialog the owner has for the request and marks the flow cancelled when Wi-Fi is
 * off. It then resets toSetting and runs the callback. The flags are static on
 * AndroidDisplayManager, so they are shared.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.application.actions.ApnNetworkUtils;

class PostUpdateRunnable implements Runnable {

    final AndroidDisplayManager owner;

    final DmPayload request;

    final Runnable callback;

    PostUpdateRunnable(final AndroidDisplayManager owner, final DmPayload request, final Runnable callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.owner.dismissAllDialogs(this.request);

        if (!ApnNetworkUtils.isWifiEnabled(this.owner.context)) {
            // Only set to true here, never reset, so an earlier true persists.
            AndroidDisplayManager.isCancelled = true;
        }

        // Reset after the Wi-Fi check, before the callback reads any state.
        AndroidDisplayManager.toSetting = false;

        this.callback.run();
    }
}
