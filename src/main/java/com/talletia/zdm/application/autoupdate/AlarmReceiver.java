/*
 * Broadcast receiver that turns scheduled alarms and reminder broadcasts into update checks,
 * launcher restarts carrying a nextlaunch code, install reminders or an app exit. Update checks go
 * through startUpdate, which clears the stored week counter and then walks an ordered chain of
 * guards before starting a session. startUpdateNoWifiCheck drops the auto-update and Wi-Fi-only
 * guards. When a call without data blocks a check, inCall is set and AlarmTimeoutTask reruns
 * startUpdate five seconds later on the receiver's handler. advanceWeekCount keeps a counter in
 * system settings, so by region only every first or second qualifying alarm starts a check.
 */
package com.talletia.zdm.application.autoupdate;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.FumoTrigger;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.receiver.CallReceiver;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.ExitAlarmManager;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.UserDelayController;
import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
   /**
    * These are action strings this class matches. onReceive also compares several literals that
    * have no constant here, such as android.action.autoUpdate and android.action.delayInstall.
    */
   public static final String ACTION_ALARM_CHECK_UPDATE = "android.action.alarm.check.update";
   public static final String ACTION_ALARM_START = "android.action.alarm.start";
   public static final String ACTION_AUTOUPDATE_WIFI_OPEN = "android.action.autoupdate.wifiopen";
   public static final String ACTION_DD_REMINDER = "android.action.dd.reminder";
   public static final String ACTION_KILL_APP = "android.action.alarm.kill.zdmApp";
   public static final String ACTION_REMINDER_INSTALL = "android.action.reminder.start.installActivity";
   public static final String ACTION_REMINDER_LATER = "android.action.reminder.me.later";
   public static final String ACTION_REMINDER_LATER_NEW_APP = "android.action.reminder.me.later.newapp";
   private static final String EXTRA_NEXT_LAUNCH = "nextlaunch";
   private static final String KEY_WEEK_COUNT = "dm_auto_update_WeekCount";
   /**
    * Created in the constructor with no looper argument, so it posts to the looper of the thread
    * that builds the receiver.
    */
   Handler handler;
   /**
    * Set per receiver instance when a check is deferred for a call. It lets the next alarm.start
    * broadcast skip the time match, and it is cleared when a session starts or a check.update
    * broadcast arrives.
    */
   public boolean inCall;
   Runnable timeoutTask;

   public AlarmReceiver() {
      this.inCall = false;
      this.handler = new Handler();
      this.timeoutTask = new AlarmTimeoutTask(this);
   }

   /**
    * True when either the mobile or the Wi-Fi network reports CONNECTED. A network type the device
    * lacks yields null and counts as not connected.
    */
   private boolean isConnected() {
      ConnectivityManager connectivity = (ConnectivityManager)App.getInstance().getApplicationContext()
            .getSystemService("connectivity");
      NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
      NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
      return mobileState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTED;
   }

   private boolean isWifiConnected() {
      NetworkInfo wifiInfo = ((ConnectivityManager)App.getInstance().getApplicationContext().getSystemService("connectivity"))
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      return wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
   }

   /**
    * Reads the wifiOnly flag from the settings that loadConfig returns, on every call.
    */
   private boolean isWifiOnly() {
      AppSettings settings = UserSettings.getInstance(App.getInstance().getApplicationContext()).loadConfig();
      Logger.debug(this, "is wifi only = " + settings.wifiOnly);
      return settings.wifiOnly;
   }

   /**
    * Any stored value other than 1, or a missing setting, counts as off.
    */
   public static boolean isAirplaneModeOn(Context context) {
      return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
   }

   /**
    * Checks the top activity of up to 100 running tasks for the YouTube package name, and stops at
    * the first match.
    */
   public static boolean isYouTubeRunning(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      for(ActivityManager.RunningTaskInfo taskInfo : activityManager.getRunningTasks(100)) {
         if(taskInfo.topActivity.getPackageName().equals("com.google.android.youtube")) {
            return true;
         }
      }

      return false;
   }

   /**
    * Opens the launcher activity found by LauncherActivityResolver as a new task, passing
    * nextlaunch code 3.
    */
   private void startDelayInstall(Context context) {
      Intent intent = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.LAUNCHER");
      intent.putExtra("nextlaunch", 3);
      context.startActivity(intent);
   }

   /**
    * Guards run in order, and the first one that matches only logs and stops. The exception is the
    * call case, which schedules a retry. Example: with delay_install false, an idle engine, auto
    * update on, no airplane mode, no roaming, no call and Wi-Fi connected, the method reaches the
    * final branch.
    */
   void startUpdate(Context context) {
      Logger.debug(this, "AlarmReceiver startUpdate");
      // The counter is reset before any guard runs, so it restarts even when this check ends up
      // stopped.
      Settings.System.putInt(context.getContentResolver(), "dm_auto_update_WeekCount", 0);
      AppInitializer appComponent = App.getInstance().getAppComponent();
      FumoSessionController controller = appComponent.getController();
      if(ZdmConfiguration.getInstance2(context).getBoolean("delay_install", false)) {
         Logger.debug(this, "AlarmReceiver startUpdate delayInstall");
         this.startDelayInstall(context);
      } else if(controller.isEngineBusy()) {
         Logger.debug(this, "AlarmReceiver startUpdate isEngineBusy");
      } else if(!AutoUpdateAlarm.isAutoUpdateEnabled(context)) {
         Logger.debug(this, "AlarmReceiver startUpdate getAutoUpdateFlag");
      } else if(isAirplaneModeOn(context)) {
         Logger.debug(this, "AlarmReceiver startUpdate getAirPlaneMode");
      } else if(AutoUpdateAlarm.isNetworkRoaming2(context)) {
         Logger.debug(this, "AlarmReceiver startUpdate checkRoaming");
      } else if(CallReceiver.listening && !this.isConnected()) {
         // Retry later while a call is active without data connectivity
         Logger.debug(this, "AlarmReceiver.onReceive() inCall true");
         this.inCall = true;
         // Each deferral posts one retry. The retry calls startUpdate again, which may defer
         // again, so this repeats every 5 seconds while the call case holds.
         this.handler.postDelayed(this.timeoutTask, 5000L);
      } else if(!this.isWifiConnected() && this.isWifiOnly()) {
         Logger.info(this, "is wifi only,not to start fumo");
      } else {
         Logger.debug(this, "AlarmReceiver startUpdate triggerfumo");
         // The trigger fires and the static flags mark the coming session as an automatic update
         // without notification.
         FumoTrigger.startTrigger(context);
         AutoUpdateServiceReceiver.setAutoUpdate(true);
         AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
         this.inCall = false;
         // If a download session is already open, no new session starts; only the component's
         // auto-update flag is turned off.
         if(controller.isDlSession()) {
            appComponent.setAutoUpdate(false);
         } else {
            appComponent.getServiceHandler().startCiFumoSession();
         }
      }
   }

   /**
    * Runs the same guard chain as startUpdate, minus the auto-update-enabled and Wi-Fi-only
    * checks. It leaves the week counter untouched and starts a new session without checking for an
    * open download session.
    */
   void startUpdateNoWifiCheck(Context context) {
      Logger.debug(this, "AlarmReceiver startUpdate");
      AppInitializer appComponent = App.getInstance().getAppComponent();
      FumoSessionController controller = appComponent.getController();
      if(ZdmConfiguration.getInstance2(context).getBoolean("delay_install", false)) {
         Logger.debug(this, "AlarmReceiver startUpdate delayInstall");
         this.startDelayInstall(context);
      } else if(controller.isEngineBusy()) {
         Logger.debug(this, "AlarmReceiver startUpdate isEngineBusy");
      } else if(isAirplaneModeOn(context)) {
         Logger.debug(this, "AlarmReceiver startUpdate getAirPlaneMode");
      } else if(AutoUpdateAlarm.isNetworkRoaming2(context)) {
         Logger.debug(this, "AlarmReceiver startUpdate checkRoaming");
      } else if(CallReceiver.listening && !this.isConnected()) {
         // Retry later while a call is active without data connectivity
         Logger.debug(this, "AlarmReceiver.onReceive() inCall true");
         this.inCall = true;
         this.handler.postDelayed(this.timeoutTask, 5000L);
      } else {
         Logger.debug(this, "AlarmReceiver startUpdate triggerfumo");
         FumoTrigger.startTrigger(context);
         AutoUpdateServiceReceiver.setAutoUpdate(true);
         AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
         Logger.debug(this, "isAutoUpdate=" + AutoUpdateServiceReceiver.isAutoUpdate());
         Logger.debug(this, "isAutoUpdateNotify=" + AutoUpdateServiceReceiver.isAutoUpdateNotify());
         this.inCall = false;
         appComponent.getServiceHandler().startCiFumoSession();
      }
   }

   /**
    * Matches only to the exact minute of the day AutoUpdateAlarm keeps. Example: day of year 45
    * at 14:05 matches setDay 45, setHour 14, setMinutes 5.
    */
   boolean isAlarmTimeMatched(Context context) {
      boolean matched = false;
      String alarmWeek = ZdmConfiguration.getInstance2(context).getString("setDay", "");
      String alarmHour = ZdmConfiguration.getInstance2(context).getString("setHour", "");
      String alarmMinute = ZdmConfiguration.getInstance2(context).getString("setMinutes", "");
      Logger.debug(this, "AlarmReceiver alarmWeek : " + alarmWeek);
      Logger.debug(this, "AlarmReceiver alarmHour : " + alarmHour);
      Logger.debug(this, "AlarmReceiver alarmMinute : " + alarmMinute);
      int week = 0;
      // A missing or empty value becomes 0. A non-numeric value makes parseInt throw
      // NumberFormatException to the caller.
      if(alarmWeek != null && !alarmWeek.isEmpty()) {
         week = Integer.parseInt(alarmWeek);
      }

      int hour = 0;
      if(alarmHour != null && !alarmHour.isEmpty()) {
         hour = Integer.parseInt(alarmHour);
      }

      int minute = 0;
      if(alarmMinute != null && !alarmMinute.isEmpty()) {
         minute = Integer.parseInt(alarmMinute);
      }

      // Seconds are ignored, so any moment within the set minute matches.
      Calendar now = Calendar.getInstance();
      int currentDay = now.get(Calendar.DAY_OF_YEAR);
      int currentHour = now.get(Calendar.HOUR_OF_DAY);
      int currentMinute = now.get(Calendar.MINUTE);
      if(week == currentDay && hour == currentHour && minute == currentMinute) {
         matched = true;
      }

      return matched;
   }

   /**
    * Increments the stored counter. Once it reaches the interval, the method resets it to 0 and
    * returns true; otherwise it stores the new value and returns false. Example: with interval 2
    * (Australia), a stored 0 becomes 1 and returns false, and the next call reaches 2, stores 0
    * and returns true. With interval 1, every call returns true.
    */
   boolean advanceWeekCount(Context context) {
      boolean due = false;
      int weekInterval = CustomConfig.isRegion("Australia") ? 2 : 1;

      int weekCount;
      // A failed read counts as 0 rather than aborting the check.
      try {
         weekCount = Settings.System.getInt(context.getContentResolver(), "dm_auto_update_WeekCount", 0);
      } catch (Exception e) {
         Logger.error(this, "get weekCount exception");
         weekCount = 0;
      }

      weekCount++;
      Logger.info(this, "weekCount = " + weekCount);
      if(weekCount < weekInterval) {
         Logger.info(this, "auto update weeks do not approach");
         Settings.System.putInt(context.getContentResolver(), "dm_auto_update_WeekCount", weekCount);
      } else {
         Logger.info(this, "auto update weeks approach");
         Settings.System.putInt(context.getContentResolver(), "dm_auto_update_WeekCount", 0);
         due = true;
      }

      return due;
   }

   /**
    * Rebuilds the alarm schedule through AutoUpdateAlarm.init, but only while auto update is on.
    * In this class it runs only on the alarm.start path, just before startUpdate.
    */
   void onTimeZoneChanged(Context context) {
      Logger.debug(context, "TimeChanged TIMEZONE_CHANGED");
      if(AutoUpdateAlarm.isAutoUpdateEnabled(context)) {
         new AutoUpdateAlarm().init(context);
      }
   }

   /**
    * A busy engine turns the kill broadcast into a no-op.
    */
   void killApp(Context context) {
      Logger.info(this, "kill zdmApp action received");
      if(!App.getInstance().getAppComponent().getController().isEngineBusy()) {
         ExitAlarmManager.getInstance().exitApplication(context);
      }
   }

   /**
    * Dispatches on the intent action. Actions matching no branch are ignored.
    */
   public void onReceive(Context context, Intent intent) {
      Logger.info(this, "start up the ararmreceiver");
      String action = intent.getAction();
      Logger.info(this, "start up the ararmreceiver action" + action);
      if(action.equals("android.action.alarm.start")) {
         // The check proceeds when the set minute matches or a call deferral is pending. The week
         // counter then decides whether the schedule is rebuilt and the check runs.
         if(!this.isAlarmTimeMatched(context) && !this.inCall) {
            Logger.debug(this, "AlarmReceiver startUpdate checkTimeEqual");
         } else if(this.advanceWeekCount(context)) {
            this.onTimeZoneChanged(context);
            this.startUpdate(App.getInstance().getApplicationContext());
         }
      } else if(action.equals("android.action.autoUpdate")) {
         // AutoUpdateAlarm's alarm fires at the set time: the next period is armed first.
         AutoUpdateAlarm.scheduleNext(context);
         // The next alarm is already armed above, so the schedule continues even when the week
         // counter says the check is not yet due.
         if(this.advanceWeekCount(context)) {
            this.startUpdate(App.getInstance().getApplicationContext());
         }
      } else if(action.equals("android.action.longNoAutoUpdate")) {
         // "Never" arms this every 30 days: the next one is armed, and the check runs though
         // auto update is off.
         AutoUpdateAlarm.scheduleAlarmByFrequency("android.action.longNoAutoUpdate", 30, ZdmConfiguration.getInstance2(context));
         this.startUpdateNoWifiCheck(App.getInstance().getApplicationContext());
      } else if(action.equals("android.action.reminder.me.later")) {
         // nextlaunch code 5 goes with remind-later; dd reminders and delayed downloads below use
         // 7. This receiver only passes the code on.
         Intent launchIntent = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
         launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
         launchIntent.putExtra("nextlaunch", 5);
         context.startActivity(launchIntent);
      } else if(action.equals("android.action.dd.reminder") || action.equals("android.action.delayDownLoad")) {
         Intent launchIntent = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
         launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
         launchIntent.putExtra("nextlaunch", 7);
         context.startActivity(launchIntent);
      } else if(action.equals("android.action.alarm.check.update")) {
         Logger.debug(this, "AlarmReceiver check update");
         this.inCall = false;
         this.startUpdate(App.getInstance().getApplicationContext());
      } else if(action.equals("android.action.autoupdate.wifiopen")) {
         // Skips the auto-update-enabled and Wi-Fi-only guards, as well as the time and week
         // checks.
         this.startUpdateNoWifiCheck(App.getInstance().getApplicationContext());
      } else if(action.equals("android.action.reminder.me.later.newapp") || action.equals("android.action.delayInstall")) {
         // Example: a stored count of 3 still reopens the install screen, while 4 reports a
         // delayed install through UserDelayController instead.
         int delayCount = MandatoryUpdateHelper.getStoredInt(context, "Delay_update_conut", 0);
         Logger.error(this, "count in AlarmReceiver is: " + delayCount);
         if(delayCount <= 3) {
            // This is an implicit intent, built only from the action string, with no target class.
            Intent installIntent = new Intent("android.action.reminder.start.installActivity");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(installIntent);
         } else {
            UserDelayController.getInstance().reportDelayInstall(context, App.getInstance().getAppComponent().getController(), ZdmConfiguration.getInstance2(context));
         }
      } else if("android.action.alarm.kill.zdmApp".equals(action)) {
         this.killApp(context);
      }
   }
}
