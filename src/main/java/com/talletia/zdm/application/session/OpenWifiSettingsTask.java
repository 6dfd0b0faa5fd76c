/*
 * Click action that opens the system Wi-Fi settings screen, started from the controller's screen.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.talletia.zdm.log.Logger;

class OpenWifiSettingsTask implements Runnable {
    final AndroidMmiController controller;

    OpenWifiSettingsTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        Logger.debug(this, "dm_wifi_open action on click");
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // SINGLE_TOP keeps a settings screen already on top from being stacked again; the cast
        // below requires screen to be an Activity when this runs.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) controller.screen).startActivity(intent);
    }
}
