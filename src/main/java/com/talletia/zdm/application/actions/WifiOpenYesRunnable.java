/*
 * Handles the Yes answer to the Wi-Fi question by sending a wifiopen broadcast from the owner's
 * context. It does not switch Wi-Fi itself; a receiver for that action must act on it.
 */
package com.talletia.zdm.application.actions;

import android.content.Intent;

import com.talletia.zdm.log.Logger;

// 开启WiFi确认后用户选择"是"的运行任务，发送广播通知
class WifiOpenYesRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    WifiOpenYesRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug(this, "showWifiConfirmDialog: user click the YES button when confirm wifi!");
        // 发送WiFi开启广播
        Intent intent = new Intent("android.action.autoupdate.wifiopen");
        owner.context.sendBroadcast(intent);
    }
}
