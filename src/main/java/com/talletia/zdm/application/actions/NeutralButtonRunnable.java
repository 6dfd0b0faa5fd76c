/*
 * Neutral-button action of the three-button dialog: it opens the system Wi-Fi settings from the
 * controller's screen, which must be an Activity for the cast to succeed.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.content.Intent;

class NeutralButtonRunnable implements Runnable {

    /*package*/ NeutralButtonRunnable(ButtonDialogRunnable controller) {
        this.controller = controller;
    }

    final ButtonDialogRunnable controller;

    @Override
    public void run() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) controller.controller.screen).startActivity(intent);
    }

}
