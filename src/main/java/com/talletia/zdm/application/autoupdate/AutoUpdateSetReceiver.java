/*
 * Handles a system-upgrade broadcast by saving its boolean "state" extra as the auto-update
 * preference in user settings, under a key chosen by the configured operator.
 */
package com.talletia.zdm.application.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.log.Logger;

public class AutoUpdateSetReceiver extends BroadcastReceiver {
    private static final String ACTION_SYSTEM_UPGRADE = "com.talletia.android.SYSTEM_UPGRADE";
    private static final String EXTRA_STATE = "state";

    private void applyUpdateSetting(Context context, Intent intent) {
        // A missing extra counts as true, so auto-update is turned on.
        boolean state = intent.getBooleanExtra(EXTRA_STATE, true);
        Logger.debug(this, "state = " + state);
        // The CMCC operator stores the flag under the Wi-Fi auto-update key, and every other
        // operator uses the general key.
        if (CustomConfig.isOperator("CMCC")) {
            UserSettings.getInstance(context).putFlag("auto_update_when_wifi_open", state);
        } else {
            UserSettings.getInstance(context).putFlag("dm_auto_update", state);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(this, "intent = " + intent.getAction());

        // Other actions are ignored and leave the settings unchanged.
        if (intent != null && ACTION_SYSTEM_UPGRADE.equals(intent.getAction())) {
            applyUpdateSetting(context, intent);
        }
    }
}
