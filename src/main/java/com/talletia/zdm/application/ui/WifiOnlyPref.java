/*
 * Binds the Wi-Fi-only checkbox to the "isWifiOnly" flag in UserSettings. Binding stores true if
 * no flag exists yet and then shows the stored value. When a change concerns this box,
 * handleChange stores the inverse of the box's state from before the change.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.talletia.zdm.log.Logger;

public class WifiOnlyPref extends PrefController {
    /**
     * Must equal UserSettings.KEY_WIFI_ONLY, which loadConfig reads into wifiOnly.
     */
    private static final String KEY_WIFI_ONLY = "isWifiOnly";
    private static final boolean DEFAULT_CHECKED = true;

    public WifiOnlyPref(PreferenceActivity owner, OnPreferenceChangeListener changeListener) {
        activity = owner;
        this.changeListener = changeListener;
        bindPref();
    }

    @Override
    public void bindPref() {
        prefKey = activity.getResources().getString(R.string.wifi_only);
        checkPref = (CheckBoxPreference) activity.findPreference(prefKey);
        if (checkPref != null) {
            // This default is true, while UserSettings.ensureDefaults writes false; whichever
            // writes first keeps its value.
            if (!UserSettings.getInstance(activity).hasKey(KEY_WIFI_ONLY)) {
                UserSettings.getInstance(activity).putFlag(KEY_WIFI_ONLY, DEFAULT_CHECKED);
            }
            AppSettings appConfig = UserSettings.getInstance(activity).loadConfig();
            checkPref.setChecked(appConfig.wifiOnly);
            checkPref.setOnPreferenceChangeListener(changeListener);
        }
    }

    @Override
    public void handleChange(Preference preference) {
        if ((checkPref != null) && (checkPref.getKey().equals(preference.getKey()))) {
            // The listener runs before the new value is applied, so checked means the user is
            // clearing the box.
            if (checkPref.isChecked()) {
                // means set to disable
                UserSettings.getInstance(activity).putFlag(KEY_WIFI_ONLY, false);
            } else {
                UserSettings.getInstance(activity).putFlag(KEY_WIFI_ONLY, true);
            }
            Logger.debug(this, "set to " + !checkPref.isChecked());
        } else {
            // Reached on every change to another key, since all controllers receive every change.
            Logger.error(this, "switchCheckPref is null or key is not the same");
        }
    }
}
