/*
 * Schedules and carries out the self-exit of the app through the platform AlarmManager.
 * startExitAlarm cancels any pending alarm for the action and sets a new wall-clock alarm, but
 * only once until alarmScheduled is cleared by setAlarmScheduled(false) or exitApplication.
 * checkAndScheduleExit picks the delay from the engine state, and exitApplication tears down the
 * battery receiver, broadcasts the kill action and clears all notifications.
 */
package com.talletia.zdm.application.actions;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.receiver.BatteryMonitor;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.log.Logger;

public class ExitAlarmManager {

	private static ExitAlarmManager INSTANCE = new ExitAlarmManager();
	
	/**
	 * Action to kill application.
	 */
	private static final String killAction = "android.intent.action.KILL_ZDMAPP";
	static final int defaultAlarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
	
	
	/**
	 * Set by startExitAlarm; it blocks any further scheduling, whatever the delay, until it is
	 * reset.
	 */
	private boolean alarmScheduled = false;
	/**
	 * Last delay handed to scheduleAlarm; checkAndScheduleExit compares it with 600000 to tell
	 * whether the ten-minute alarm is already the one set.
	 */
	private long exitDelayMillis = 0;
	private ExitAlarmManager() {
	}
	

	public static ExitAlarmManager getInstance() {
		return INSTANCE;
	}
	
	private void stopReceiver(Context context) {
		Context appContext = context.getApplicationContext();

		BatteryMonitor.getInstance3().unregister(appContext);
	}
	
	/**
	 * Builds a PendingIntent with the same action, request code 0 and application context that
	 * scheduleAlarm uses, so the cancel matches the alarm set there.
	 */
	void cancelAlarm(Context context, String intentMsg) {
		Logger.debug(context, "context = " + context);
		Intent intent = new Intent(intentMsg);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance().getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.cancel(pendingIntent);
		}
	
	public void startExitAlarm(Context context, String intentMsg, long delayMillis) {
		if (alarmScheduled) {
			Logger.info(this, "already start alarm for exit app");
		} else {
			alarmScheduled = true;
			// Cancelling first leaves at most one pending alarm for this action.
			cancelAlarm(context, intentMsg);
			scheduleAlarm(context, intentMsg, delayMillis);
			
		}
		
	}
	
	/**
	 * The screens' form: the kill alarm of the idle app, one minute ahead.
	 */
	public void startExitAlarm(Context context) {
		startExitAlarm(context, "android.action.alarm.kill.zdmApp", 60000);
	}

	public void setAlarmScheduled(boolean alarmScheduled) {
		this.alarmScheduled = alarmScheduled;
	}
	
	/**
	 * Stops ZdmService by explicit class; the result is always true.
	 */
	public boolean stopZdmService(Context context) {
		Intent intent = new Intent();  
       intent.setClass(context, ZdmService.class);  
       context.stopService(intent);
       return true;
		
	}
	
	public long getExitDelay() {
		return exitDelayMillis;
	}
	
	/**
	 * Example: a delay of 60000 at wall time T sets an RTC_WAKEUP alarm for T + 60000;
	 * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the action.
	 */
	void scheduleAlarm(Context context, String intentMsg, long delayMillis) {
		Logger.debug(context, "context = " + context);
		exitDelayMillis = delayMillis;
    	long alarmSetTimeMillis = System.currentTimeMillis() + delayMillis;

		Intent i = new Intent(intentMsg);
		PendingIntent pi = PendingIntent.getBroadcast(App.getInstance().getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC_WAKEUP, alarmSetTimeMillis, pi);
    	
	}
	
	/**
	 * Always clears alarmScheduled and returns true; the teardown runs only once the device has
	 * been up more than 600000 ms, so at 300000 ms uptime only the flag changes.
	 */
	public boolean exitApplication(Context context) {
		long on = SystemClock.elapsedRealtime();
			alarmScheduled = false;
			if (on > 60 * 10 * 1000) {  // ten minutes
				stopReceiver(context.getApplicationContext());
				context.sendBroadcast(new Intent(killAction));
				Logger.debug(this, "exitApplication");
				NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    mgr.cancelAll();
			}
			return true;
		
	}
	
	/**
	 * Schedules the exit alarm: one minute when the engine is idle, ten minutes
	 * while the download session is paused.
	 */
	public void checkAndScheduleExit(Context context) {
		 
			FumoSessionController dm = App.getInstance().getEngine().getController();
			SessionPauseController extra = (SessionPauseController) dm.getState().getMarker();
			// Engine idle gives a one-minute alarm; busy with a user or system pause gives a
			// ten-minute alarm; busy and not paused schedules nothing.
			boolean isDlBusy = dm.isEngineBusy();
			if (!isDlBusy) {
			    ExitAlarmManager.getInstance().startExitAlarm(context, "android.action.alarm.kill.zdmApp",
			    60000L);
			} else if (extra.isPauseActive()) {
				// After a 60000 delay the guard is dropped so 600000 replaces the one-minute
				// alarm; if 600000 is already set, startExitAlarm only logs.
				if (ExitAlarmManager.getInstance().getExitDelay() != 600000L) {
					ExitAlarmManager.getInstance().setAlarmScheduled(false);
				}
				 ExitAlarmManager.getInstance().startExitAlarm(context, "android.action.alarm.kill.zdmApp",
					    600000L);
			}
	}
	
}
