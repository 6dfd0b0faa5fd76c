/*
 * Keeps timestamps and a flag in ZdmConfiguration that decide when an update check is due, and
 * sends the "android.action.alarm.check.update" broadcast when it is. recordUpdateTime receives
 * the alarm's first fire time. It fills the old-time slot on first use and the new-time slot on
 * later calls, then sets the flag once the old time has passed. triggerCheckUpdate sends the
 * broadcast on first boot outside the Australia region, or when the flag is set, the old time is
 * past and the engine is not busy. promoteNewUpdateTime moves the new time into the old slot.
 */
package com.talletia.zdm.application.autoupdate;

import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

public class UpdateCheckHelper {
   /**
    * The methods below use the same key literals directly rather than these constants, so renaming
    * a constant alone changes no stored key.
    */
   public static final String OLD_TIME_KEY = "need_check_update_time_old";
   public static final String NEW_TIME_KEY = "need_check_update_time_new";
   public static final String FLAG_KEY = "need_check_update_flag";
   public static final String FIRST_BOOT_KEY = "first_boot";
   /**
    * Both fields are filled in triggerCheckUpdate each time it reaches the due-time check.
    */
   private static AppInitializer appConfig;
   private static FumoSessionController appSession;

   /**
    * The period is 7 days times the multiplier, which is 14 days for Australia. The result is the
    * first period boundary from baseTime after now. Example: 10 days elapsed with a 14-day period
    * gives 10/14 = 0 whole periods, so baseTime plus 14 days. For a future baseTime, 3 days ahead,
    * -3/7 truncates to 0, then minus 1 plus 1 gives baseTime itself.
    */
   private static long computeNextUpdateTime(Context context, long baseTime) {
      long multiplier = CustomConfig.isRegion("Australia")?2L:1L;
      long elapsedTime = System.currentTimeMillis() - baseTime;
      long completeWeeks = 0L;
      if(elapsedTime < 0L) {
         completeWeeks = elapsedTime / (7L * multiplier * 24L * 60L * 60L * 1000L) - 1L;
      } else {
         completeWeeks = elapsedTime / (7L * multiplier * 24L * 60L * 60L * 1000L);
      }

      long weeksSinceBase = completeWeeks + 1L;
      long nextTime = multiplier * 7L * 24L * 60L * 60L * 1000L * weeksSinceBase + baseTime;
      Logger.debug(context, "newUpdateTime = " + nextTime);
      return nextTime;
   }

   public static String getOldTimeKey() {
      return "need_check_update_time_old";
   }

   public static void recordUpdateTime(long timestamp, Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      long newTime = config.getLong("need_check_update_time_new", 0L);
      long oldTime = config.getLong("need_check_update_time_old", 0L);
      Logger.debug(context, "NetworkChangeCheckUpdate newtime" + newTime);
      Logger.debug(context, "NetworkChangeCheckUpdate oldtime" + oldTime);
      // In the Australia region the recorded time is pushed one week (604800000 ms) later.
      if(CustomConfig.isRegion("Australia")) {
         timestamp += 604800000L;
      }

      long randomAdjustment;
      // The first recorded value goes to the old slot. Later calls write only the new slot:
      // Australia computes it from the old time, and other regions store the timestamp as given.
      if(oldTime == 0L) {
         randomAdjustment = timestamp;
         config.putLong("need_check_update_time_old", randomAdjustment);
      } else if(CustomConfig.isRegion("Australia")) {
         long nextTime = computeNextUpdateTime(context, oldTime);
         config.putLong("need_check_update_time_new", nextTime);
      } else if(oldTime != 0L) {
         long newTimeValue = timestamp;
         config.putLong("need_check_update_time_new", newTimeValue);
         Logger.debug(context, "NetworkChangeCheckUpdate newtime - oldtime" + (newTimeValue - oldTime));
      }

      // This reads the old slot, so the flag is set once that time is past. The flag is never
      // cleared here.
      long nextTimeInMillis = getNextUpdateTime(context);
      long timeDiff = nextTimeInMillis - System.currentTimeMillis();
      if(timeDiff < 0L) {
         setCheckUpdateFlag(true, context);
         Logger.debug(context, "NetworkChangeCheckUpdate time" + nextTimeInMillis);
         Logger.debug(context, "NetworkChangeCheckUpdate System.currentTimeMillis()" + System.currentTimeMillis());
      }

   }

   /**
    * first_boot defaults to true, so until setFirstBoot(context, false) is called, each call
    * outside Australia broadcasts immediately and skips the flag and time checks.
    */
   public static void triggerCheckUpdate(Context context) {
      if(isFirstBoot(context) && !CustomConfig.isRegion("Australia")) {
         Intent intent = new Intent("android.action.alarm.check.update");
         context.sendBroadcast(intent);
         Logger.debug(context, "first boot sendBroadcast for update");
      } else if(!isCheckUpdateFlagSet(context)) {
         Logger.debug(context, "NetworkChangeCheckUpdate is false");
      } else {
         long nextTimeInMillis = getNextUpdateTime(context);
         appConfig = App.getInstance().getComponent();
         appSession = appConfig.getController();
         Logger.debug(context, "NetworkChangeCheckUpdate triggerCheckUpdate time" + nextTimeInMillis);
         Logger.debug(context, "NetworkChangeCheckUpdate triggerCheckUpdate System.currentTimeMillis()" + System.currentTimeMillis());
         long timeDiff = nextTimeInMillis - System.currentTimeMillis();
         // All three must hold: the old time is past, the engine is not busy, and the flag read
         // again from configuration is 1.
         if(timeDiff < 0L && !true == appSession.isEngineBusy() && true == isCheckUpdateFlagSet(context)) {
            Intent intent = new Intent("android.action.alarm.check.update");
            context.sendBroadcast(intent);
            Logger.debug(context, "NetworkChangeCheckUpdate sendBroadcast");
         }

      }
   }

   public static void setFirstBoot(Context context, boolean bFirstBoot) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      config.putBoolean("first_boot", bFirstBoot);
   }

   /**
    * The flag is stored as int 1 or 0, not as a boolean.
    */
   public static void setCheckUpdateFlag(boolean flag, Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      int flagValue = 0;
      if(true == flag) {
         flagValue = 1;
      }
      config.putInt("need_check_update_flag", flagValue);
   }

   /**
    * Returns the value under the old-time key, or 0 if none is recorded. With 0 the difference
    * from now is negative, so callers treat it as due.
    */
   public static long getNextUpdateTime(Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      String key = getOldTimeKey();
      return config.getLong(key, 0L);
   }

   public static boolean isCheckUpdateFlagSet(Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      // Defaults to 1, so a flag that was never written counts as set.
      int flagValue = config.getInt("need_check_update_flag", 1);
      Logger.debug(context, "NetworkChangeCheckUpdate val" + flagValue);
      return 1 == flagValue;
   }

   /**
    * When a new time exists, it becomes the old time and the new slot is reset to 0. Otherwise
    * both slots are left unchanged.
    */
   public static void promoteNewUpdateTime(Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      long newTime = config.getLong("need_check_update_time_new", 0L);
      config.getLong("need_check_update_time_old", 0L);
      if(0L != newTime) {
         config.putLong("need_check_update_time_new", 0L);
         config.putLong("need_check_update_time_old", newTime);
      }

   }

   /**
    * Defaults to true when the key has never been written.
    */
   public static boolean isFirstBoot(Context context) {
      ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
      return config.getBoolean("first_boot", true);
   }
}
