/*
 * Base class for the checkbox controllers that UpdateSetting drives. Subclasses fill these
 * package-private fields in their constructors and override bindPref and handleChange, which do
 * nothing here.
 */
package com.talletia.zdm.application.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

public abstract class PrefController {
    PreferenceActivity activity;
    CheckBoxPreference checkPref;
    String prefKey;
    OnPreferenceChangeListener changeListener;

    public void bindPref() {
    }

    public void handleChange(Preference preference) {
    }

    /**
     * Null until a subclass's bindPref has resolved the key.
     */
    public String getPrefKey() {
        return prefKey;
    }
}
