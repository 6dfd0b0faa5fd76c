/*
 * Opens the system Wi-Fi settings screen, started from the activity that is carried as the
 * payload.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.talletia.zdm.dmcore.DmPayload;

class OpenWifiSettingsRunnable implements  Runnable
{
    final AndroidDisplayManager owner;
    
    final DmPayload payload;
    
    
    OpenWifiSettingsRunnable(AndroidDisplayManager androiddisplaymanager, DmPayload payload)
    {
        this.owner= androiddisplaymanager;
        this.payload = payload;
    }
    
    @Override
    public void run()
    {
        Intent intent;
        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // With SINGLE_TOP, a settings screen already on top of the task is reused instead of being
        // launched again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The payload must be an Activity at run time, or this cast throws ClassCastException.
        Activity activity =(Activity) payload;
        activity.startActivity(intent);
    }
}
