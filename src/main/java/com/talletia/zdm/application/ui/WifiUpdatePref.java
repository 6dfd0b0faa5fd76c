/*
 * Binds the Wi-Fi auto-update checkbox to its UserSettings flag. It stores true for the flag at
 * bind time if none exists yet, and stores the toggled value in handleChange. CmccWifiPref reads
 * this flag on every dispatched change to enable or clear its own box, so this controller must
 * handle a change before that one does.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.talletia.zdm.log.Logger;

public class WifiUpdatePref extends PrefController {
    /**
     * Must equal UserSettings.KEY_WIFI_AUTO_UPDATE, which loadConfig reads into wifiAutoUpdate.
     */
    private static final String KEY_WIFI = "auto_update_when_wifi_open";
    private static final boolean DEFAULT_CHECKED = true;

    public WifiUpdatePref(PreferenceActivity owner, OnPreferenceChangeListener changeListener) {
        activity = owner;
        this.changeListener = changeListener;
        bindPref();
    }

    @Override
    public void bindPref() {
        prefKey = activity.getResources().getString(R.string.wifi_auto_update_summary);
        checkPref = (CheckBoxPreference) activity.findPreference(prefKey);
        if (checkPref != null) {
            if (!UserSettings.getInstance(activity).hasKey(KEY_WIFI)) {
                UserSettings.getInstance(activity).putFlag(KEY_WIFI, DEFAULT_CHECKED);
            }
            AppSettings appConfig = UserSettings.getInstance(activity).loadConfig();
            // Shows the value stored in UserSettings, not the state the preference framework
            // restored.
            checkPref.setChecked(appConfig.wifiAutoUpdate);
            checkPref.setOnPreferenceChangeListener(changeListener);
        }
    }

    @Override
    public void handleChange(Preference preference) {
        if ((checkPref != null) && (checkPref.getKey().equals(preference.getKey()))) {
            // isChecked still reports the state from before the change, so checked means Wi-Fi
            // auto-update is being turned off.
            if (checkPref.isChecked()) {
                // means set to disable
                UserSettings.getInstance(activity).putFlag(KEY_WIFI, false);
            } else {
                UserSettings.getInstance(activity).putFlag(KEY_WIFI, true);
            }
            // Logs the new state, the inverse of what isChecked still reports.
            Logger.debug(this, "set to " + !checkPref.isChecked());
        } else {
            Logger.error(this, "switchCheckPref is null or key is not the same");
        }
    }
}
