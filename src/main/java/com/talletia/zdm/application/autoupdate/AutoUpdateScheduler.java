/*
 * Schedules a weekly repeating wake-up broadcast for automatic update checks at a weekday and time
 * chosen at random once and stored in ZdmConfiguration. verifyConfigFile stores a random slot if
 * none is saved yet. It then cancels any existing alarm, rebuilds the next matching moment from
 * the stored week, hour and minute, and arms the alarm only when the user setting allows auto
 * update. Arming passes the first fire time to UpdateCheckHelper.recordUpdateTime. The static
 * alarmIntent is shared by the arming and cancelling paths.
 */
package com.talletia.zdm.application.autoupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

public class AutoUpdateScheduler {
   private static String TAG = "";
   /**
    * Held only in memory; cancelAlarm rebuilds a matching intent when this process has not created
    * one since it started.
    */
   static PendingIntent alarmIntent;
   /**
    * DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), and % 7 turns Saturday into 0. The +8 makes a
    * stored week w land on Calendar day w+1. Example: current Sunday (1), target 6 gives (6-1+8)%7
    * = 6, and Sunday plus 6 days is Saturday. A target equal to the current value gives 1, not 0.
    */
   static int daysUntilWeekday(Calendar cal, int targetDayOfWeek) {
      int currentDay = cal.get(Calendar.DAY_OF_WEEK) % 7;
      int target = targetDayOfWeek % 7;
      return (target - currentDay + 8) % 7;
   }

   /**
    * Math.random is in [0,1), so weekday is 0..6, hour 0..23 and minutes 0..59. The string form,
    * such as "3 7:05", is what verifyConfigFile checks for emptiness, so once it is saved the slot
    * is never rerolled.
    */
   private void saveRandomAlarmTime(Context context, ZdmConfiguration config) {
      int weekday = (int)(Math.random() * 7.0D);
      int hour = (int)(Math.random() * 24.0D);
      int minutes = (int)(Math.random() * 60.0D);
      StringBuilder builder = new StringBuilder();
      builder.append(weekday).append(" ").append(hour).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(minutes)}));
      String setTimer = builder.toString();
      Logger.debug(context, "AutoUpdate setAlarmTime setTimer = " + setTimer);
      config.putString("setTimer", setTimer);
      config.putString("dm_auto_update_frequency", setTimer);
      config.putInt("setWeek", weekday);
      config.putInt("setHour", hour);
      config.putInt("setMinutes", minutes);
      Logger.debug(context, "AutoUpdate setAlarmTime setTimer = " + setTimer);
   }

   /**
    * Mutates cal in place. It first moves a day ahead if the target time today is already past,
    * then fixes the time fields, then adds the days to the weekday counted from that possibly
    * advanced date. Example: now Tuesday 10:00, week 1 at 09:00; 9 < 10 gives Wednesday (4), and
    * (1-4+8)%7 = 5 lands on Monday 09:00.
    */
   static void alignToWeekTime(Calendar cal, int week, int hour, int minutes) {
      int currentHour = cal.get(Calendar.HOUR_OF_DAY);
      int currentMinute = cal.get(Calendar.MINUTE);
      advanceIfPast(cal, hour, minutes, currentHour, currentMinute);
      cal.set(Calendar.HOUR_OF_DAY, hour);
      cal.set(Calendar.MINUTE, minutes);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      int daysUntilTarget = daysUntilWeekday(cal, week);
      cal.add(Calendar.DAY_OF_WEEK, daysUntilTarget);
   }

   /**
    * A target equal to the current hour and minute counts as past, so it moves a full day ahead.
    * cal.add rolls month and year as needed.
    */
   static void advanceIfPast(Calendar cal, int targetHour, int targetMinute, int currentHour, int currentMinute) {
      if(targetHour < currentHour || targetHour == currentHour && targetMinute <= currentMinute) {
         cal.add(Calendar.DAY_OF_YEAR, 1);
      }

   }

   private static void startRepeatingAlarm(Calendar cal, Context context) {
      Logger.debug(context, "AutoUpdate verifyConfigFile startAlarm");
      Logger.debug(context, "context = " + context);
      Intent intent = new Intent("android.action.alarm.start");
      // FLAG_CANCEL_CURRENT: re-arming cancels the broadcast intent with request code 0 and makes a
      // new one.
      alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      AlarmManager alarms = (AlarmManager)context.getSystemService("alarm");
      // 604800000 ms is 7 × 24 × 3600 × 1000, one week, so the alarm repeats weekly from cal.
      alarms.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 604800000L, alarmIntent);
      // Stores the first fire time, in milliseconds, for the update-check bookkeeping.
      UpdateCheckHelper.recordUpdateTime(cal.getTime().getTime(), context);
   }

   /**
    * Missing keys default to 0, which means stored week 0 (Sunday) at 00:00, counted from the
    * current time.
    */
   static Calendar loadScheduledCalendar(Context context) {
      int setWeek = ZdmConfiguration.getInstance2(context).getInt("setWeek", 0);
      int setHour = ZdmConfiguration.getInstance2(context).getInt("setHour", 0);
      int setMinutes = ZdmConfiguration.getInstance2(context).getInt("setMinutes", 0);
      Logger.debug("Autoupdate", "AutoUpdate setAlarmTimeTest setWeek = " + setWeek + ", setHour = " + setHour + ", setMinutes = " + setMinutes);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      alignToWeekTime(calendar, setWeek, setHour, setMinutes);
      return calendar;
   }

   public static boolean isAutoUpdateEnabled(Context context) {
      return UserSettings.getInstance(context).loadConfig().autoUpdate;
   }

   public static boolean isNetworkRoaming2(Context context) {
      TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
      return tm.isNetworkRoaming();
   }

   /**
    * The rebuilt intent uses the same action and request code 0 as startRepeatingAlarm, so
    * AlarmManager matches an alarm armed earlier.
    */
   public static void cancelAlarm(Context context) {
      Logger.debug(context, "AutoUpdate cancelAlarm");
      Logger.debug(context, "context = " + context);
      Logger.debug(context, "pIntent is: " + alarmIntent);
      if(alarmIntent == null) {
         alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent("android.action.alarm.start"), PendingIntent.FLAG_CANCEL_CURRENT);
      }
      if(alarmIntent != null) {
         AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
         alarmManager.cancel(alarmIntent);
      } else {
         Logger.error("cancelAlarm", "pIntent is null");
      }

   }

   public void init(Context context) {
      Logger.debug(this, "AutoUpdate init");
      this.verifyConfigFile(context);
   }

   /**
    * The order matters: the random slot must be saved before loadScheduledCalendar reads it, and
    * the cancel runs before re-arming so only one alarm exists. Because the cancel runs even when
    * auto update is off, calling this after the setting is turned off leaves no alarm.
    */
   void verifyConfigFile(Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      String setTimer = config.getString("setTimer", "");
      if(setTimer.equals("")) {
         Logger.debug(context, "AutoUpdate verifyConfigFile setTimer");
         this.saveRandomAlarmTime(context, config);
      }

      cancelAlarm(context);
      Calendar calendar = loadScheduledCalendar(context);
      if(isAutoUpdateEnabled(context)) {
         startRepeatingAlarm(calendar, context);
      }

   }
}
