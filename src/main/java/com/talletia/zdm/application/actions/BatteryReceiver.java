/*
 * Keeps BatteryMonitor's static level and low-battery flag up to date from battery broadcasts.
 * BATTERY_CHANGED sets both, with a level below 30 counting as low. BATTERY_LOW and BATTERY_OKAY
 * set only the flag. After any action, a status extra of 2 clears the flag again.
 */
package com.talletia.zdm.application.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

// 电池状态广播接收器，监听电池电量变化并更新电池状态
class BatteryReceiver extends BroadcastReceiver {
    // 持有外部类实例引用
    final BatteryMonitor monitor;

    BatteryReceiver(BatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            // 电池电量变化时，更新电量值并判断是否低电量（<30%）
            BatteryMonitor.batteryLevel = intent.getIntExtra("level", 0);
            if (BatteryMonitor.batteryLevel < 30) {
                BatteryMonitor.lowBattery = true;
            } else {
                BatteryMonitor.lowBattery = false;
            }
            Logger.debug(this, "Battery.mbatteryLevel = " + BatteryMonitor.batteryLevel + "; bBatteryLow= " + BatteryMonitor.lowBattery);
        } else if ("android.intent.action.BATTERY_LOW".equals(action)) {
            // 电池电量低警告
            BatteryMonitor.lowBattery = true;
            Logger.debug(this, "Battery.bBatteryLow= " + BatteryMonitor.lowBattery);
        } else if ("android.intent.action.BATTERY_OKAY".equals(action)) {
            // 电池电量恢复正常
            BatteryMonitor.lowBattery = false;
            Logger.debug(this, "Battery.bBatteryLow= " + BatteryMonitor.lowBattery);
        }
        try {
            // 充电中时忽略低电量告警
            int status = intent.getIntExtra("status", 1);
            if (status == 2) {
                BatteryMonitor.lowBattery = false;
                Logger.debug(this, "Battery.MyBatteryMonitor CHARGING");
            }
        } catch (Exception e) {
        }
    }
}
