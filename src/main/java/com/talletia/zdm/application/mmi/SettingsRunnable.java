/*
 * Opens the system settings screen with the android.settings.SETTINGS action. The screen is
 * started from the activity held by the MainCheckClickListener that created this runnable.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;

class SettingsRunnable implements Runnable {
    final MainCheckClickListener owner;

    SettingsRunnable(MainCheckClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.settings.SETTINGS");
        owner.activity.startActivity(intent);
    }
}
