/*
 * Keeps the shared BatteryMonitorReceiver's level and low-battery flag current from system battery
 * broadcasts, writing its package-private fields directly rather than through setters.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

class BatteryInfoReceiver extends BroadcastReceiver {
    final BatteryMonitorReceiver monitor;

    BatteryInfoReceiver(BatteryMonitorReceiver monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("BatteryMonitorReceiver", "mBatteryInfoReceiver onReceive action= " + action);

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A missing level extra reads as 0, which the check below treats as low. Example:
            // level 29 sets batteryLow true, while level 30 sets it false.
            monitor.batteryLevel = intent.getIntExtra("level", 0);
            if (monitor.batteryLevel < 30) {
                monitor.batteryLow = true;
            } else {
                monitor.batteryLow = false;
            }
            Logger.info("BatteryMonitorReceiver", "mBatteryInfoReceiver mbatteryLevel = " + monitor.batteryLevel
                    + "; bBatteryLow= " + monitor.batteryLow);
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            // The low and okay broadcasts set the flag without touching the level, so batteryLow
            // reflects whichever of the three broadcasts arrived last.
            monitor.batteryLow = true;
            Logger.info("BatteryMonitorReceiver", "mBatteryInfoReceiver bBatteryLow= " + monitor.batteryLow);
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            monitor.batteryLow = false;
            Logger.info("BatteryMonitorReceiver", "mBatteryInfoReceiver bBatteryLow= " + monitor.batteryLow);
        }
    }
}
