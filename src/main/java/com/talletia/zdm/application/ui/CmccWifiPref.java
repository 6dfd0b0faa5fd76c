/*
 * Binds a second Wi-Fi auto-update checkbox to its own UserSettings flag, default false, and keeps
 * the box usable only while the general Wi-Fi auto-update flag is on. On every dispatched change
 * it first reads that Wi-Fi flag again. If the flag is off, it clears the box, stores false for
 * its own flag and disables the box. Only after that does it store its own toggle, and only when
 * the change was to this box.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.talletia.zdm.log.Logger;

public class CmccWifiPref extends PrefController {
    /**
     * Must equal the matching key constant in UserSettings, which loadConfig reads.
     */
    private static final String KEY_CMCC_WIFI = "auto_update_when_cmcc_wifi_open";
    private static final boolean DEFAULT_CHECKED = false;

    public CmccWifiPref(PreferenceActivity owner, OnPreferenceChangeListener changeListener) {
        activity = owner;
        this.changeListener = changeListener;
        bindPref();
    }

    @Override
    public void bindPref() {
        prefKey = activity.getResources().getString(R.string.cmcc_auto_update_summary);
        checkPref = (CheckBoxPreference) activity.findPreference(prefKey);
        if (checkPref != null) {
            if (!UserSettings.getInstance(activity).hasKey(KEY_CMCC_WIFI)) {
                UserSettings.getInstance(activity).putFlag(KEY_CMCC_WIFI, DEFAULT_CHECKED);
            }
            AppSettings appConfig = UserSettings.getInstance(activity).loadConfig();
            checkPref.setChecked(appConfig.cmccWifiAutoUpdate);
            checkPref.setOnPreferenceChangeListener(changeListener);
            // At bind time the enabled state follows the general Wi-Fi auto-update flag.
            if (appConfig.wifiAutoUpdate) {
                checkPref.setEnabled(true);
            } else {
                checkPref.setEnabled(false);
            }
        }
    }

    @Override
    public void handleChange(Preference preference) {
        // Runs for any preference key, since this box depends on another flag. It relies on
        // UpdateSetting calling WifiUpdatePref first, so that flag is already stored.
        if (checkPref != null) {
            AppSettings appSettings = UserSettings.getInstance(activity).loadConfig();
            if (appSettings.wifiAutoUpdate) {
                checkPref.setEnabled(true);
            } else {
                // Turning Wi-Fi auto-update off also clears this option, so it is still unchecked
                // when Wi-Fi auto-update is turned back on.
                checkPref.setChecked(false);
                UserSettings.getInstance(activity).putFlag(KEY_CMCC_WIFI, false);
                checkPref.setEnabled(false);
            }
        }
        if ((checkPref != null) && (checkPref.getKey().equals(preference.getKey()))) {
            // isChecked still shows the state from before the change, so checked means the user is
            // turning the option off.
            if (checkPref.isChecked()) {
                // means set to disable
                UserSettings.getInstance(activity).putFlag(KEY_CMCC_WIFI, false);
            } else {
                UserSettings.getInstance(activity).putFlag(KEY_CMCC_WIFI, true);
            }
            Logger.debug(this, "set to " + !checkPref.isChecked());
        } else {
            Logger.error(this, "switchCheckPref is null or key is not the same");
        }
    }
}
