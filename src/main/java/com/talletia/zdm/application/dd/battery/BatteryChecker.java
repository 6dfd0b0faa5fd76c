package com.talletia.zdm.application.dd.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talletia.zdm.application.receiver.BatteryMonitor;
import com.talletia.zdm.log.Logger;

/**
 * Whether the battery holds enough charge for a backup and the install: charging, or a level of
 * at least BatteryMonitor.BATTERY_LOW_LEVEL percent (read from the sticky ACTION_BATTERY_CHANGED).
 */
public class BatteryChecker {

    private static final BatteryChecker INSTANCE = new BatteryChecker();

    public static BatteryChecker getInstance() {
        return INSTANCE;
    }

    public boolean isPowerEnough(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return true;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        int percent = scale > 0 ? level * 100 / scale : level;
        Logger.info(this, "battery " + percent + "%, plugged=" + plugged);
        return plugged || percent >= BatteryMonitor.BATTERY_LOW_LEVEL;
    }
}
