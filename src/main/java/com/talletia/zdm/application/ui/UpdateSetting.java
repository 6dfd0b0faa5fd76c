/*
 * Hosts the update settings screen and routes every checkbox change to four PrefController
 * instances. The layout is loaded first, so each controller's bindPref can find its checkbox.
 * onPreferenceChange then passes the changed preference to all four controllers, and each acts
 * only on its own key. The exception is CmccWifiPref, which also updates its enabled state on
 * every change.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.talletia.zdm.log.Logger;

public class UpdateSetting extends PreferenceActivity implements OnPreferenceChangeListener,
        OnPreferenceClickListener {
    PrefController autoUpdateCtrl;
    PrefController wifiCtrl;
    PrefController cmccWifiCtrl;
    PrefController wifiOnlyCtrl;

    /**
     * Must run after addPreferencesFromResource, because each constructor binds at once and a
     * checkbox it cannot find leaves that controller inactive.
     */
    private void createControllers() {
        autoUpdateCtrl = new AutoUpdatePref(this, this);
        wifiCtrl = new WifiUpdatePref(this, this);
        cmccWifiCtrl = new CmccWifiPref(this, this);
        wifiOnlyCtrl = new WifiOnlyPref(this, this);
    }

    /**
     * wifiCtrl must run before cmccWifiCtrl, because cmccWifiCtrl reads the Wi-Fi flag that
     * wifiCtrl has just stored.
     */
    private void dispatchChange(Preference preference) {
        autoUpdateCtrl.handleChange(preference);
        wifiOnlyCtrl.handleChange(preference);
        wifiCtrl.handleChange(preference);
        cmccWifiCtrl.handleChange(preference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.update_setting);
        createControllers();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.info("SystemSetting", "preference is changed");
        String key = preference.getKey();
        Logger.info("Key_SystemSetting", key);
        dispatchChange(preference);

        // Returning true lets the framework apply the new checked state after the controllers have
        // stored theirs.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
