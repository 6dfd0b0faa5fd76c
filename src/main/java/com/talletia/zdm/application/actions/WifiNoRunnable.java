/*
 * Handles the No answer to the Wi-Fi question by logging it only; no state, setting or screen
 * changes.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

// WiFi确认时用户选择"否"的运行任务，记录日志
class WifiNoRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    WifiNoRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info(this, "showWifiConfirmDialog: user click the NO button when confirm wifi!");
    }
}
