/*
 * Runnable that starts the system Settings main screen from the held activity, using the standard
 * android.settings.SETTINGS intent action.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;

class OpenSettingsRunnable implements Runnable {
    final UIProjectActivity activity;

    OpenSettingsRunnable(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent gpsOptionsIntent = new Intent("android.settings.SETTINGS");
        this.activity.startActivity(gpsOptionsIntent);
    }
}
