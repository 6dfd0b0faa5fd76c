/*
 * Runnable that refreshes the owner's UI state and then logs, so the refresh can be posted to run
 * later.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

// 显示延迟安装状态的运行任务，刷新UI显示
class ShowDelayRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ShowDelayRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateUiState();
        Logger.debug(this, "showDelay notifitydelayInstallMetaFile");
    }
}
