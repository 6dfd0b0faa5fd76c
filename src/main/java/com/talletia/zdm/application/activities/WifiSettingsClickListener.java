/*
 * Opens the system Wi-Fi settings screen from the stored context when its button is clicked;
 * FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top.
 */
package com.talletia.zdm.application.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;
    final Context context;

    WifiSettingsClickListener(AndroidDisplayManager2 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
