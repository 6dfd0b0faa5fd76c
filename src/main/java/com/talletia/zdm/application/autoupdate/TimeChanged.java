/*
 * Broadcast receiver that keeps the auto-update alarm in step with the clock and the user's
 * setting. A time or time zone change rebuilds the schedule if auto update is on, and resets the
 * data-connectivity trigger time. The checked action rebuilds the schedule unconditionally, the
 * unchecked action cancels it, and any other action is only logged.
 */
package com.talletia.zdm.application.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.receiver.DataConnectivityReceiver;
import com.talletia.zdm.log.Logger;

public class TimeChanged extends BroadcastReceiver {
   public static final String ACTION_CHECKED = "android.action.checked";
   public static final String ACTION_TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";
   public static final String ACTION_TIME_SET = "android.intent.action.TIME_SET";
   public static final String ACTION_UNCHECKED = "android.action.unchecked";

   void onTimezoneChanged(Context context) {
      Logger.debug(context, "TimeChanged TIMEZONE_CHANGED");
      if(AutoUpdateAlarm.isAutoUpdateEnabled(context)) {
         new AutoUpdateAlarm().init(context);
      }
   }

   /**
    * Rebuilds the schedule without the isAutoUpdateEnabled check that onTimezoneChanged applies.
    */
   void onUpdateChecked(Context context) {
      Logger.debug(context, "TimeChanged UPDATE_CHECKED");
      new AutoUpdateAlarm().init(context);
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.info(this, "TimeChanged received: action =" + action);
      if(!action.equals("android.intent.action.TIMEZONE_CHANGED") && !action.equals("android.intent.action.TIME_SET")) {
         if(action.equals("android.action.unchecked")) {
            Logger.info(this, "UPDATE_UNCHECKED");
            Logger.debug(context, "TimeChanged UPDATE_UNCHECKED");
            AutoUpdateAlarm.cancelAlarm(context);
         } else if(action.equals("android.action.checked")) {
            Logger.info(this, "UPDATE_CHECKED");
            this.onUpdateChecked(context);
         } else {
            Logger.info(this, "else");
         }
      } else {
         Logger.info(this, "time or timezone changed");
         this.onTimezoneChanged(context);
         // The trigger time is cleared on every time or time zone change, whether or not auto
         // update is on.
         DataConnectivityReceiver.resetLastTriggerTime();
      }
   }
}
