/*
 * Keeps one shared monitor that attaches a battery broadcast receiver, taken from the
 * BatteryMonitorReceiver singleton, to a context and detaches it again. Level and low-battery
 * queries are passed on to that BatteryMonitorReceiver rather than read from this object's own
 * fields.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.talletia.zdm.log.Logger;

public class BatteryMonitor
{
  public static final int BATTERY_LOW_LEVEL = 30;
  private static final String TAG = "BatteryMonitorReceiver";
  private static BatteryMonitor instance = null;
  /**
   * Read once, when the singleton is built, so register and unregister always act on the same
   * receiver object.
   */
  private BroadcastReceiver batteryReceiver = BatteryMonitorReceiver.getInstance().batteryInfoReceiver;
  boolean batteryLow = false;
  int batteryLevel = 100;
  
  private BatteryMonitor() {}
  
  /**
   * Built on the first call and returned unchanged afterwards.
   */
  public static BatteryMonitor getInstance3()
  {
    Logger.debug("BatteryMonitorReceiver", "BatteryMonitorReceiver getInstance() ");
    if (instance == null) {
      instance = new BatteryMonitor();
    }
    return instance;
  }
  
  public void register(Context context)
  {
    Logger.debug("BatteryMonitorReceiver", "registerBattery() context :" + context);
    try
    {
      // Unregistering first stops repeated calls from stacking registrations; the three filters
      // below then attach to that one receiver.
      unregister(context);
      context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_LOW"));
      context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_OKAY"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public int getBatteryLevel()
  {
    Logger.debug("BatteryMonitorReceiver", "getBatteryStatus() mbatteryLevel = " + this.batteryLevel);
    return BatteryMonitorReceiver.getInstance().getBatteryLevel();
  }
  
  public void unregister(Context context)
  {
    try
    {
      // Removes every filter registered for this receiver; if it was never registered, the
      // exception is only logged.
      context.unregisterReceiver(this.batteryReceiver);
    }
    catch (Exception ex)
    {
      Logger.error(this, ex.getMessage());
    }
  }
  
  public boolean isBatteryLow()
  {
    Logger.debug("BatteryMonitorReceiver", "getBatteryStatus() bBatteryLow = " + this.batteryLow);
    return BatteryMonitorReceiver.getInstance().isBatteryLow();
  }
}
