/*
 * Shows the settings loaded from zdm_preferences and forwards each preference change to four
 * PrefController handlers built with this activity. Every change goes to all four handlers in a
 * fixed order; which preferences each one acts on is decided inside the handlers.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.talletia.zdm.application.ui.AutoUpdatePref;
import com.talletia.zdm.application.ui.CmccWifiPref;
import com.talletia.zdm.application.ui.PrefController;
import com.talletia.zdm.application.ui.WifiOnlyPref;
import com.talletia.zdm.application.ui.WifiUpdatePref;
import com.talletia.zdm.log.Logger;

public class HeartyServiceUpdateSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	PrefController firstHandler;
	PrefController secondHandler;
	PrefController thirdHandler;
	PrefController fourthHandler;

	private void createHandlers() {
		// Both arguments are this activity, which implements both preference listener interfaces.
		this.firstHandler = new AutoUpdatePref(this, this);
		this.secondHandler = new WifiUpdatePref(this, this);
		this.thirdHandler = new CmccWifiPref(this, this);
		this.fourthHandler = new WifiOnlyPref(this, this);
	}

	/**
	 * Called in the order first, fourth, second, third, which is not the declaration order.
	 */
	private void dispatchPreferenceChange(Preference preference) {
		this.firstHandler.handleChange(preference);
		this.fourthHandler.handleChange(preference);
		this.secondHandler.handleChange(preference);
		this.thirdHandler.handleChange(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.zdm_preferences);
		this.createHandlers();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Logger.log("SystemSetting", "preference is changed");
		Logger.log("Key_SystemSetting", preference.getKey());
		this.dispatchPreferenceChange(preference);
		// Returning true lets the preference store the new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false lets the default click handling proceed.
		return false;
	}
}
