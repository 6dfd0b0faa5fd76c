/*
 * Process-wide holder of the last known battery level and low flag. getInstance lazily creates the
 * single instance, and registerBatteryReceiver attaches its BatteryInfoReceiver to three battery
 * actions. The getters return whatever that receiver last wrote. Until a broadcast arrives the
 * values stay at level 100 and not low.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.zdm.log.Logger;

public class BatteryMonitorReceiver {
    private static final String TAG = "BatteryMonitorReceiver";
    private static final int LOW_BATTERY_LEVEL = 30;

    private static BatteryMonitorReceiver instance = null;
    public BroadcastReceiver batteryInfoReceiver = new BatteryInfoReceiver(this);
    // use to judge battery status whether is battery low
    boolean batteryLow = false;
    // use to get battery's level
    int batteryLevel = 100;

    private BatteryMonitorReceiver() {
    }

    public static BatteryMonitorReceiver getInstance() {
        Logger.info(TAG, "BatteryMonitorReceiver getInstance() ");
        if (instance == null) {
            instance = new BatteryMonitorReceiver();
        }
        return instance;
    }

    /**
     * register the power
     * 
     * @param context
     */
    public void registerBatteryReceiver(Context context) {
        Logger.info(TAG, "registerBattery() context :" + context);
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the current level is delivered soon after this
            // registration; the low and okay actions arrive only on later transitions.
            context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
            context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_OKAY));
        }
        catch (Exception e) {
            // A registration failure is only printed, and the default level and flag stay in
            // place.
            e.printStackTrace();
        }
    }

    public int getBatteryLevel() {
        Logger.info(TAG, "getBatteryStatus() mbatteryLevel = " + batteryLevel);
        return batteryLevel;
    }

    public boolean isBatteryLow() {
        Logger.info(TAG, "getBatteryStatus() bBatteryLow = " + batteryLow);
        return batteryLow;
    }

}
