/*
 * Arms and cancels one-shot auto-update broadcasts through AlarmManager and keeps the next trigger
 * time in a PreferenceStore. Each alarm is keyed only by its intent action with request code 0, so
 * the start and cancel methods that build an intent with the same action refer to the same
 * PendingIntent. scheduleAlarmByFrequency works out a time one period ahead, stores its day of
 * year, year, hour and minute, and arms it through startDMAlarm2, which also records the trigger
 * time with UpdateCheckHelper. On init, verifyConfigFile either sets up a weekly default or
 * cancels both actions and re-arms from the stored time, rebuilt by buildAlarmCalendar and
 * setCalendar.
 */
package com.talletia.zdm.application.autoupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

public class AutoUpdateAlarm {
	static PendingIntent alarmIntent;
	private static String lastAlarmName = "";

	/**
	 * DAY_OF_WEEK runs from Sunday 1 to Saturday 7; the %7 maps Saturday to 0. The +8
	 * keeps the sum positive, so the result is always 0 to 6. For example, dayOfWeek 3 on a
	 * calendar at day 2 gives (3-2+8)%7 = 2, and the same day gives 1.
	 */
	static int getDayOffset(Calendar animationTarget, int dayOfWeek) {
		return ((dayOfWeek % 7) - (animationTarget.get(Calendar.DAY_OF_WEEK) % 7) + 8) % 7;
	}

	/**
	 * Math.random() is below 1.0, so the casts give a day from 0 to 6, an hour from 0 to 23 and a
	 * minute from 0 to 59. The timer string, e.g. "3 9:05", goes to both setTimer and
	 * dm_auto_update_frequency, while setDay and setYear are left unchanged.
	 */
	private void randomizeAlarmTime(Context context, PreferenceStore prefs) {
		int alarmDay = (int) (Math.random() * 7.0);
		int alarmHour = (int) (Math.random() * 24.0);
		int alarmMinutes = (int) (Math.random() * 60.0);
		String timer = alarmDay + " " + alarmHour + ":" + String.format("%02d", alarmMinutes);
		Logger.info(context, "AutoUpdate setAlarmTime setTimer = " + timer);
		prefs.saveStringKey("setTimer", timer);
		prefs.saveStringKey("dm_auto_update_frequency", timer);
		prefs.saveIntKey("setHour", alarmHour);
		prefs.saveIntKey("setMinutes", alarmMinutes);
		Logger.info(context, "AutoUpdate setAlarmTime setTimer = " + timer);
	}

	/**
	 * FLAG_UPDATE_CURRENT returns the PendingIntent armed for this action, or makes a new one if
	 * none exists, in which case cancel has nothing to remove.
	 */
	public static void cancelDMAlarm(String alarmName) {
		Logger.info(App.getInstance().getApplicationContext(), "cancelDMAlarm is " + alarmName);
		Intent intent = new Intent(alarmName);
		PendingIntent pIntent =
				PendingIntent.getBroadcast(App.getInstance().getApplicationContext(),
						0,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager =
				(AlarmManager) App.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
	}

	/**
	 * Fires once, `second` seconds from now. FLAG_CANCEL_CURRENT replaces any PendingIntent held
	 * for the action, so an earlier alarm for the same action does not fire as well.
	 */
	public static void startDelayAlarm(String alarmName, int second) {
		Logger.info(App.getInstance().getApplicationContext(), "startDelayAlarm alarmName is " + alarmName + "second is " + second);
		AlarmManager alarmManager =
				(AlarmManager) App.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();

		// 获取当前毫秒值
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.SECOND, second);

		Intent intent = new Intent(alarmName);
		PendingIntent pIntent =
				PendingIntent.getBroadcast(App.getInstance().getApplicationContext(),
						0,
						intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
	}

	/**
	 * frequency is a count of days. 1, 7 and 30 give 86400, 604800 and 2592000 seconds, and any
	 * other value falls back to 600 seconds. The value in minute is added as seconds.
	 */
	public static void scheduleAlarmByFrequency(String alarmName, int frequency, PreferenceStore prefs) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int minute = 600;

		if (frequency == 1) {
			minute = 86400;
		} else if (frequency == 7) {
			minute = 604800;
		} else if (frequency == 30) {
			minute = 2592000;
		}
		// e.g. at 10:15 on day of year 100, frequency 7 moves c to 10:15 on day 107, the same
		// weekday.
		c.add(Calendar.SECOND, minute);
		int nextHour = c.get(Calendar.HOUR_OF_DAY);
		int nextMinute = c.get(Calendar.MINUTE);
		// The day of year is stored with its year. buildAlarmCalendar later applies it to that
		// year.
		int nextDay = c.get(Calendar.DAY_OF_YEAR);

		// For that example the timer string is "107 10:15", with minutes padded to two digits.
		String timer = String.valueOf(nextDay) + " " + nextHour + ":" + String.format("%02d", nextMinute);
		prefs.saveStringKey("setTimer", timer);
		// The settings summary reads the weekday (Sunday 0) and the time, e.g. "34:57".
		prefs.saveStringKey("dm_auto_update_frequency", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1) + timer.substring(timer.indexOf(' ') + 1));
		prefs.saveIntKey("setDay", nextDay);
		prefs.saveIntKey("setYear", c.get(Calendar.YEAR));
		prefs.saveIntKey("setHour", nextHour);
		prefs.saveIntKey("setMinutes", nextMinute);
		// The alarm fires at c itself; minute is passed on only for the log line.
		startDMAlarm2(alarmName, c, minute, prefs);
	}

	/**
	 * Arms the action at the absolute time held in c, which is also recorded with
	 * UpdateCheckHelper. second only appears in the log. A time already past is delivered by
	 * AlarmManager at once.
	 */
	public static void startDMAlarm2(String alarmName, Calendar c, int second, PreferenceStore prefs) {
		Logger.info(App.getInstance().getApplicationContext(), "alarmName is " + alarmName + "second is " + second);
		AlarmManager alarmManager =
				(AlarmManager) App.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(alarmName);
		PendingIntent pIntent =
				PendingIntent.getBroadcast(App.getInstance().getApplicationContext(),
						0,
						intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

		Logger.info(App.getInstance().getApplicationContext(), "startDMAlarm() c.getTimeInMillis() is " + c.getTimeInMillis());
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
		UpdateCheckHelper.recordUpdateTime(c.getTimeInMillis(), App.getInstance().getApplicationContext());
	}

	/**
	 * Sets hour and minute, clears seconds and milliseconds, then adds the day difference so the
	 * date lands on day of year setDay of the calendar's current year. nowHour and nowMinute are
	 * only logged. E.g. day 100 at 15:30 with setDay 107, 10, 15 gives day 107 at 10:15:00.
	 */
	static void setCalendar(Calendar animationTarget, int setDay, int setHour, int setMinutes) {
		int nowDay = animationTarget.get(Calendar.DAY_OF_YEAR);
		int nowHour = animationTarget.get(Calendar.HOUR_OF_DAY);
		int nowMinute = animationTarget.get(Calendar.MINUTE);
		Logger.info("Autoupdate", "setCalendar nowDay = " + nowDay + ", nowHour = " + nowHour + ", nowMinute = " + nowMinute);
		animationTarget.set(Calendar.HOUR_OF_DAY, setHour);
		animationTarget.set(Calendar.MINUTE, setMinutes);
		animationTarget.set(Calendar.SECOND, 0);
		animationTarget.set(Calendar.MILLISECOND, 0);
		// With setDay 0, days equals -nowDay, so the add lands on the last day of the year before.
		int days = setDay - nowDay;
		animationTarget.add(Calendar.DAY_OF_YEAR, days);
	}

	/**
	 * Compares only hour and minute. A set time equal to the current minute counts as past, so now
	 * 10:15 with set 10:15 moves forward a day, while set 10:16 does not.
	 */
	static void rollToNextDayIfPast(Calendar animationTarget, int setHour, int setMinutes, int nowHour, int nowMinute) {
		if ((setHour < nowHour) || (setHour == nowHour && setMinutes <= nowMinute)) {
			animationTarget.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/**
	 * Does the same as cancelDMAlarm for the given action.
	 */
	public static void cancelDMAlarmByAction(String alarmName) {
		Logger.info(App.getInstance().getApplicationContext(), "cancelDMAlarm is " + alarmName);
		Intent intent = new Intent(alarmName);
		PendingIntent pIntent =
				PendingIntent.getBroadcast(App.getInstance().getApplicationContext(),
						0,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager =
				(AlarmManager) App.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
	}

	/**
	 * Missing day, hour and minute keys read as 0, which places the time at 00:00 on day-of-year 0.
	 * A missing year reads as the current year.
	 */
	static Calendar buildAlarmCalendar(Context context) {
		int setDay = ZdmConfiguration.getInstance2(context).loadIntKey("setDay", 0);
		int setHour = ZdmConfiguration.getInstance2(context).loadIntKey("setHour", 0);
		int setMinutes = ZdmConfiguration.getInstance2(context).loadIntKey("setMinutes", 0);
		Logger.info("Autoupdate", "AutoUpdate setAlarmTimeTest setDay = " + setDay + ", setHour = " + setHour + ", setMinutes = " + setMinutes);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The year is set before setCalendar, so its day-of-year offset is counted inside the
		// stored year rather than the current one.
		c.set(Calendar.YEAR, ZdmConfiguration.getInstance2(context).loadIntKey("setYear", c.get(Calendar.YEAR)));

		AutoUpdateAlarm.setCalendar(c, setDay, setHour, setMinutes);
		return c;
	}

	/**
	 * Arms the next auto-update alarm one stored period ("day", "week" or "month") from now.
	 */
	public static void scheduleNext(Context context) {
		PreferenceStore prefs = ZdmConfiguration.getInstance2(context);
		String frequency = prefs.loadStringKey("autoUpdateFrequency", "");
		// Any other value, including "noUpdate" or an empty string, gives 0. In that case nothing
		// is armed and no existing alarm is cancelled.
		int days = "day".equals(frequency) ? 1 : "week".equals(frequency) ? 7 : "month".equals(frequency) ? 30 : 0;
		if (days != 0) {
			scheduleAlarmByFrequency("android.action.autoUpdate", days, prefs);
		}
	}

	public static boolean isAutoUpdateEnabled(Context context) {
		return UserSettings.getInstance(context).loadConfig().autoUpdate;
	}

	public static boolean isNetworkRoaming2(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.isNetworkRoaming();
	}

	/**
	 * Cancels the alarms that are armed: the auto-update period and the "never" reminder.
	 */
	public static void cancelAlarm(Context context) {
		Logger.info(context, "AutoUpdate cancelAlarm");
		Logger.info(context, "context = " + context);
		cancelDMAlarm("android.action.autoUpdate");
		cancelDMAlarm("android.action.longNoAutoUpdate");
	}

	/**
	 * Create timer parameters, or read old alarm configures from local
	 *
	 * @param context configures present context
	 */
	public void init(Context context) {
		Logger.info(this, "AutoUpdate init");
		verifyConfigFile(context);

	}

	/**
	 * Reads the stored timer settings and schedules the auto-update alarm.
	 *
	 * @param context : 状态信息
	 */
	void verifyConfigFile(Context context) {
		int period = 0;
		PreferenceStore prefs = ZdmConfiguration.getInstance2(context);
		String oldTimer = prefs.loadStringKey("setTimer", "");
		String alarmName = prefs.loadStringKey("autoUpdateFrequency", "");
		Logger.info(context, "AutoUpdate verifyConfigFile alarmName is " + alarmName);
		// 2592000 seconds is 30 days; this is the period used for "noUpdate".
		final int seconds = 2592000;
		if(UserSettings.getInstance(context).loadConfig().forceAutoUpdate){
			UserSettings.getInstance(context).putFlag("dm_auto_update", true);
			UserSettings.getInstance(context).putFlag("auto_update_when_wifi_open", false);
		}
		// setTimer reads as an empty string when it has never been stored.
		boolean validTimerInServer = !oldTimer.equals("");
		// Runs only when auto update is on and no timer is stored. It arms a weekly alarm and then
		// records "week" as the frequency. With auto update off, an empty timer takes the else
		// branch.
		if (!validTimerInServer && UserSettings.getInstance(context).loadConfig().autoUpdate) {
			Logger.info(context, "AutoUpdate verifyConfigFile setTimer");
			UserSettings.getInstance(context).putFlag("dm_week_auto_update", true);
			UserSettings.getInstance(context).putFlag("dm_auto_update", true);
			scheduleAlarmByFrequency("android.action.autoUpdate", 7, prefs);
			prefs.saveStringKey("autoUpdateFrequency", "week");

		} else {
			// Both actions are cleared first, so only the one chosen below stays armed.
			cancelDMAlarm("android.action.autoUpdate");
			cancelDMAlarm("android.action.longNoAutoUpdate");
			// c is not rolled forward, so a stored time already past fires as soon as it is armed.
			Calendar c = AutoUpdateAlarm.buildAlarmCalendar(context);
			UserSettings.getInstance(context).loadConfig();
			// With no stored frequency, both alarms stay cancelled.
			if (!alarmName.equals("")) {
				String action = "";
				// In each branch the alarm time is c; period only reaches the log. A non-empty
				// value matching none of the four cases leaves action empty and period 0.
				if (alarmName.equals("day")) {
					action = "android.action.autoUpdate";
					period = 86400;

				}
				if (alarmName.equals("week")) {
					action = "android.action.autoUpdate";
					period = 604800;

				}
				if (alarmName.equals("month")) {
					action = "android.action.autoUpdate";
					period = 2592000;
				}
				// "noUpdate" arms the longNoAutoUpdate action instead, at the same stored time.
				if (alarmName.equals("noUpdate")) {
					action = "android.action.longNoAutoUpdate";
					period = seconds;
				}
				startDMAlarm2(action, c, period, prefs);
			}
		}
	}

}
