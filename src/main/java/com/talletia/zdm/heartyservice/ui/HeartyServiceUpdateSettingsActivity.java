package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.talletia.zdm.application.ui.NetworkPreferenceHandler;
import com.talletia.zdm.application.ui.PreferenceHandler;
import com.talletia.zdm.application.ui.ServerPreferenceHandler;
import com.talletia.zdm.application.ui.SystemSettingHandler;
import com.talletia.zdm.application.ui.UpdateIntervalHandler;
import com.talletia.zdm.log.Logger;

public class HeartyServiceUpdateSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	PreferenceHandler firstHandler;
	PreferenceHandler secondHandler;
	PreferenceHandler thirdHandler;
	PreferenceHandler fourthHandler;

	private void createHandlers() {
		this.firstHandler = new SystemSettingHandler(this, this);
		this.secondHandler = new UpdateIntervalHandler(this, this);
		this.thirdHandler = new ServerPreferenceHandler(this, this);
		this.fourthHandler = new NetworkPreferenceHandler(this, this);
	}

	private void dispatchPreferenceChange(Preference preference) {
		this.firstHandler.handle(preference);
		this.fourthHandler.handle(preference);
		this.secondHandler.handle(preference);
		this.thirdHandler.handle(preference);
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
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
