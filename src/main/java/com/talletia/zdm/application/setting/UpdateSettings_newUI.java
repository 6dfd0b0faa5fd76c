/*
 * Settings screen for automatic updates. onCreate loads one of three preference XMLs by operator
 * and custom feature, looks up each preference by key and registers itself as change listener on
 * those present. It reads the current period and Wi-Fi download flag from UserSettings to
 * initialise them. Period list changes go to UpdateSettingUtil, and Wi-Fi changes are written
 * straight to UserSettings. Taps in onPreferenceTreeClick report feedback events or open the CMCC
 * auto update, history or feedback screens, and onStop uses the same home screen check as the
 * history screen.
 */
package com.talletia.zdm.application.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.talletia.feedback.sdk.FeedbackManager;
import com.talletia.zdm.R;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.misc.HomeScreenChecker;
import com.talletia.zdm.application.mmi.AutoupdateSettingActivity;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.log.Logger;

public class UpdateSettings_newUI extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Each field stays null when the loaded XML has no preference with its key, so every use below
	 * checks for null first.
	 */
	ListPreference checkUpdatesPref;
	Preference cmccUpdatePref;
	Preference feedbackPref;
	Preference updateHistoryPref;
	CheckBoxPreference wifiAutoDownloadPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("UpdateSettings_newUI","UpdateSettings_newUI onCreate");
		// Kept for the feedback calls in onPreferenceTreeClick, which take this activity as their
		// context.
		context = this;
		// CMCC builds get their own layout; others get the feedback layout only when the
		// UserFeedback custom feature is present.
		if (CustomConfig.isOperator("CMCC")) {
			addPreferencesFromResource(R.xml.update_settings_cmcc);
		} else {
			// 判断 新的UI xml，是否是支持用户自定义 Feedback 界面
			if (CustomConfig.hasCustom("UserFeedback"))
				addPreferencesFromResource(R.xml.update_settings_feedback);
			else
				addPreferencesFromResource(R.xml.update_settings_default);
		}
		checkUpdatesPref = (ListPreference) findPreference(UPDATESETTINGS_CHECK_UPDATES_KEY);
		cmccUpdatePref = findPreference(UPDATESETTINGS_CHECK_UPDATES_KEY_CMCC);

		feedbackPref = findPreference(UPDATESETTINGS_FEEDBACK_KEY);
		updateHistoryPref = findPreference(UPDATESETTINGS_UPDATEHISTORY_KEY);
		wifiAutoDownloadPref = (CheckBoxPreference)findPreference(WIFI_AUTO_DOWNLOAD_SWITCH_KEY);
		if (checkUpdatesPref != null) {
			checkUpdatesPref.setOnPreferenceChangeListener(this);
			AppSettings v30Settings = UserSettings
					.getInstance(getApplicationContext()).loadConfig();
			// When auto update is off the list is forced to index 3, the never entry that
			// UpdateSettingUtil maps to PERIOD_NEVER, whatever value was stored; otherwise the
			// stored value is shown.
			if (!v30Settings.autoUpdate) {
				checkUpdatesPref.setValueIndex(3);
			}
			CharSequence selectText = checkUpdatesPref.getEntry();
			Logger.info(
							"UpdateSettings_newUI",
							" updatesettings_checkupdates oncreate selectValue = "
									+  checkUpdatesPref.getValue()+ ", Text="+selectText);
			
			
			// The summary shows the chosen entry's text rather than its value.
			checkUpdatesPref.setSummary(selectText);
		}
		if(cmccUpdatePref!=null){
			cmccUpdatePref.setOnPreferenceChangeListener(this);
		}
		if(feedbackPref!=null){
			feedbackPref.setOnPreferenceChangeListener(this);
		}
		if (updateHistoryPref != null) {
			updateHistoryPref.setOnPreferenceChangeListener(this);
		}
		if (wifiAutoDownloadPref != null) {
			wifiAutoDownloadPref.setOnPreferenceChangeListener(this);
			AppSettings appSettings = null;
			appSettings = UserSettings.getInstance(getApplicationContext()).loadConfig(); // 读取配置数据
			wifiAutoDownloadPref.setChecked(appSettings.wifiMandatoryUpdate);	
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		Logger.info("UpdateSettings_newUI", "onPreferenceChange");
		Logger.info("UpdateSettings_newUI", preference.getKey());
		// List values are indexes into its entries: "2" selects entries[2] for the summary and is
		// passed unchanged to setUpdatePeriod, where 2 means month. A value that is not a number
		// throws at parseInt before the summary changes.
		if (checkUpdatesPref != null && preference.getKey().equals(checkUpdatesPref.getKey())) {
			String snewValue = newValue.toString();
			Logger.info(
					"UpdateSettings_newUI",
					" updatesettings_checkupdates onChange snewValue ="
							+ snewValue);
			CharSequence[] entries = checkUpdatesPref.getEntries();
			int index = Integer.parseInt(snewValue);
			checkUpdatesPref.setSummary(entries[index]);
			UpdateSettingUtil.getInstance(getApplicationContext()).setUpdatePeriod(snewValue);
		} else if (wifiAutoDownloadPref != null && preference.getKey().equals(wifiAutoDownloadPref.getKey())) {
			Logger.debug(this, "newValue = "+newValue);
			// Boolean.valueOf gives true only for the text "true", ignoring case.
			boolean newWifiAutoDownloadFlag= Boolean.valueOf(newValue.toString());
			UserSettings.getInstance(getApplicationContext()).putFlag(
					"wifi_mandory_download_and_update",
					newWifiAutoDownloadFlag);
		}
		// Returning true lets the preference keep and persist the new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Logger.info("UpdateSettings_newUI", "onPreferenceClick");

		// Returning false leaves the tap to the default handling.
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Logger.info("UpdateSettings_newUI", "onPreferenceTreeClick");
		// Preferences are matched by identity against the fields found in onCreate; a tap on the
		// period list only reports an event, and the list dialog itself opens through the super
		// call at the end.
		if (preference == checkUpdatesPref) {
			Logger.info("UpdateSettings_newUI", "updatesettings is clicked");
			FeedbackManager2.getInstance(context).reportEvent(context,
					"menu_fota_setting");
		}else if(preference==cmccUpdatePref){
			Logger.info("UpdateSettings_newUI", "cmccUpdateSetting is clicked");
			Intent i = new Intent(this, AutoupdateSettingActivity.class);
			// REORDER_TO_FRONT brings an already running instance of the target activity forward
			// instead of stacking another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 加载不同的activity
			startActivity(i);
		}
		else if (preference == feedbackPref) {
			Logger.info("UpdateSettings_newUI", "feedback is clicked");
			FeedbackManager2.getInstance(context).reportEvent(context,
					"menu_fota_feedback");
			// The event is reported before the feedback screen is launched.
			new FeedbackManager(context).feedback();
		} else if (preference == updateHistoryPref) {
			Logger.info("UpdateSettings_newUI", "updatehistory is clicked");
			Intent i = new Intent(this, UpdateHistory_newUI.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 加载不同的activity
			startActivity(i);
			FeedbackManager2.getInstance(context).reportEvent(context,
					"menu_fota_history");
		}
		// The super call runs the default handling for every tap, including those handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private Context context;
	private static final String UPDATESETTINGS_CHECK_UPDATES_KEY = "updatesettings_checkupdates";
	private static final String UPDATESETTINGS_CHECK_UPDATES_KEY_CMCC = "updatesettings_checkupdates_cmcc";
	private static final String UPDATESETTINGS_FEEDBACK_KEY = "updatesettings_feedback";
	private static final String UPDATESETTINGS_UPDATEHISTORY_KEY = "updatesettings_updatehistory";
	private static final String WIFI_AUTO_DOWNLOAD_SWITCH_KEY = "mantory_wifi_auto_download_switch_key";

	@Override
	protected void onResume() {
		Logger.debug(this, "AutoupdateSettingActivity onResume");
		super.onResume();
		
	}

	@Override
	protected void onStop() {
		Logger.debug(this, "onStop");
		// Finishing here keeps this screen from staying in the back stack after the user has gone
		// to the home screen.
		if (HomeScreenChecker.isHomeScreenStrict(this) && !isFinishing()) {
			this.finish();
		}
		super.onStop();
		
	}
}
