/*
 * Opens the system Wi-Fi settings screen when run, starting it from the stored payload, which must
 * be an Activity since it is cast to one.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.dmcore.DmPayload;

class WifiSettingsRunnable implements Runnable {

    final AndroidDisplayManager2 owner;
    final DmPayload callback;

    WifiSettingsRunnable(AndroidDisplayManager2 owner, DmPayload callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) callback).startActivity(intent);
    }
}
