/*
 * Applies an automatic update period that arrives as a numeric string. setUpdatePeriod parses it
 * to 0 for day, 1 for week, 2 for month or 3 for never, and calls the matching apply method with
 * the ZdmConfiguration store. Each apply method writes the five period flags through UserSettings
 * so that only the chosen period's flag is true. It then cancels both the autoUpdate and
 * longNoAutoUpdate alarms, schedules one new alarm and saves the frequency name under
 * autoUpdateFrequency. The one shared instance keeps the Context from its first getInstance call.
 */
package com.talletia.zdm.application.setting;

import android.content.Context;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;

public class UpdateSettingUtil {
	/**
	 * These numbers must match the option values the settings screen passes straight through from
	 * its list; 3 is also the index that screen forces when auto update is off.
	 */
	private static final int PERIOD_DAY = 0;
	private static final int PERIOD_WEEK = 1;
	private static final int PERIOD_MONTH = 2;
	private static final int PERIOD_NEVER = 3;
	private Context context;
	private static UpdateSettingUtil instance = null;

	private UpdateSettingUtil(Context context) {
		Logger.debug(this, "UpdateSettingUtil(Context context)");
		this.context = context;
	}

	/**
	 * Lazily creates the single instance; later calls ignore their context argument and reuse the
	 * first one, and UpdateSettings_newUI passes the application context here.
	 */
	public static UpdateSettingUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateSettingUtil(context);
		}
		return instance;
	}

	/**
	 * Never turns dm_auto_update off yet still schedules an alarm: the longNoAutoUpdate action
	 * with frequency 30, instead of the autoUpdate action the other periods use.
	 */
	private void applyNeverUpdate(PreferenceStore settings) {
		UserSettings.getInstance(context).putFlag("dm_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_no_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_week_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_month_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_day_auto_update", false);
		Logger.debug(this,
				"AutoupdateSettingActivity cancel old longNoUpdate time ");
		// Both alarms are cancelled before scheduling, so switching between never and any other
		// period leaves just one of the two actions pending.
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.autoUpdate");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.longNoAutoUpdate");

		Logger.debug(this,
				"AutoupdateSettingActivity set new longNoUpdate time ");
		AutoUpdateAlarm.scheduleAlarmByFrequency(
				"android.action.longNoAutoUpdate",
				30, settings);
		settings.saveStringKey("autoUpdateFrequency", "noUpdate");
	}

	/**
	 * Month schedules the autoUpdate action with frequency 30, the same number the never path uses
	 * for its own alarm, and saves "month".
	 */
	private void applyMonthUpdate(PreferenceStore settings) {
		UserSettings.getInstance(context).putFlag("dm_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_month_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_week_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_day_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_no_auto_update", false);
		Logger.debug(this, "AutoupdateSettingActivity cancel old autoupdate time ");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.autoUpdate");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.longNoAutoUpdate");
		Logger.debug(this, "AutoupdateSettingActivity start month autoupdate time ");
		AutoUpdateAlarm.scheduleAlarmByFrequency(
				"android.action.autoUpdate", 30, settings);
		settings.saveStringKey("autoUpdateFrequency", "month");
	}

	/**
	 * Same steps as the month path, with frequency 7 and "week" saved.
	 */
	private void applyWeekUpdate(PreferenceStore settings) {
		UserSettings.getInstance(context).putFlag("dm_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_week_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_day_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_month_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_no_auto_update", false);
		Logger.debug(this, "AutoupdateSettingActivity cancel old autoupdate time ");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.autoUpdate");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.longNoAutoUpdate");
		Logger.debug(this, "AutoupdateSettingActivity start week autoupdate time ");
		AutoUpdateAlarm.scheduleAlarmByFrequency(
				"android.action.autoUpdate", 7, settings);
		settings.saveStringKey("autoUpdateFrequency", "week");
	}

	/**
	 * Same steps as the month path, with frequency 1 and "day" saved.
	 */
	private void applyDayUpdate(PreferenceStore settings) {
		UserSettings.getInstance(context).putFlag("dm_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_day_auto_update", true);
		UserSettings.getInstance(context).putFlag("dm_week_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_month_auto_update", false);
		UserSettings.getInstance(context).putFlag("dm_no_auto_update", false);
		Logger.debug(this, "AutoupdateSettingActivity cancel old autoupdate time ");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.autoUpdate");
		AutoUpdateAlarm
				.cancelDMAlarm("android.action.longNoAutoUpdate");
		Logger.debug(this, "AutoupdateSettingActivity start day autoupdate time ");
		AutoUpdateAlarm.scheduleAlarmByFrequency(
				"android.action.autoUpdate", 1, settings);
		settings.saveStringKey("autoUpdateFrequency", "day");
	}

	public void setUpdatePeriod(String newValue) {
		// A non-numeric value makes parseInt throw NumberFormatException before any setting
		// changes; a number outside 0 to 3 reaches default, which only logs.
		int periodchoose = Integer.parseInt(newValue);
		Logger.debug(this, "periodchoose " + periodchoose);

		// ZdmConfiguration is handed to the apply methods as their PreferenceStore; it is built
		// from the App context, not from the stored context field.
		ZdmConfiguration settings = ZdmConfiguration
				.getInstance2(App.getInstance().getApplicationContext());
		switch (periodchoose) {
		case PERIOD_DAY:
			Logger.debug(this,
					"dealAutoUpdateSetting periodchoose oneday");
			applyDayUpdate(settings);
			break;
		case PERIOD_WEEK:
			Logger.debug(this,
					"dealAutoUpdateSetting periodchoose oneweek");
			applyWeekUpdate(settings);
			break;
		case PERIOD_MONTH:
			Logger.debug(this,
					"dealAutoUpdateSetting periodchoose onemonth");
			applyMonthUpdate(settings);
			break;
		case PERIOD_NEVER:
			Logger.debug(this,
					"dealAutoUpdateSetting periodchoose never");
			applyNeverUpdate(settings);
			break;
		default:
			Logger.error(this,
					"dealAutoUpdateSetting periodchoose , MISTAKE once here");
			break;
		}
	}
}
