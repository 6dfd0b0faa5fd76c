/*
 * Dismisses all of the owner's dialogs for the payload and records a cancellation in the static
 * isCancelled flag when Wi-Fi is still off. It then clears the static toSetting flag and runs the
 * callback, which must be non-null.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.dmcore.DmPayload;

class WifiCheckRunnable implements Runnable
{
    final DmPayload payload;

    final Runnable   callback;

    final AndroidDisplayManager2  owner;

    WifiCheckRunnable(AndroidDisplayManager2 androiddisplaymanager2, DmPayload dmpayload,
            Runnable callback)
    {
        owner = androiddisplaymanager2;
        payload = dmpayload;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        owner.dismissAllDialogs(payload);
        // This runnable only ever sets isCancelled to true, so an earlier true value survives even
        // when Wi-Fi is now on.
        if (!ApnNetworkUtils.isWifiEnabled(owner.context2))
            AndroidDisplayManager2.isCancelled = true;
        AndroidDisplayManager2.toSetting = false;
        callback.run();
    }
}
