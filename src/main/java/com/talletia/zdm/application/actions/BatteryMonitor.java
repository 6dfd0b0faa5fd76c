/*
 * Keeps the last battery level in static fields and derives a low-battery flag from it each time
 * isLowBattery is called.
 */
package com.talletia.zdm.application.actions;

import android.content.BroadcastReceiver;

import com.talletia.zdm.application.receiver.BatteryMonitorReceiver;

public class BatteryMonitor {
	public static final int LOW_BATTERY_THRESHOLD = 30;
	public static int batteryLevel = 100;
	public static boolean lowBattery = false;
	public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * Refreshes the shared level from the receiver first, so getBatteryLevel reports the reading
	 * from the latest call. For example, 29 sets lowBattery true and 30 sets it false.
	 */
	public static boolean isLowBattery() {
		batteryLevel = BatteryMonitorReceiver.getInstance().getBatteryLevel();
		if (batteryLevel < 30) {
			lowBattery = true;
		} else {
			lowBattery = false;
		}

		return lowBattery;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}
}
