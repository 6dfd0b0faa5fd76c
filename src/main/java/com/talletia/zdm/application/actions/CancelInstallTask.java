/*
 * TimerTask that passes its stored flag to the owner state machine's onRejectInstall when the
 * timer fires.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

// 延迟取消安装任务，交由状态机处理拒绝安装
class CancelInstallTask extends TimerTask {
    // 持有外部类实例引用
    final DownloadUiController owner;
    // 传给状态机的标志
    final boolean rejectInstall;

    CancelInstallTask(DownloadUiController owner, boolean rejectInstall) {
        this.owner = owner;
        this.rejectInstall = rejectInstall;
    }

    @Override
    public void run() {
        Logger.debug(this, "cancelInstall, postDelay start");
        // The flag is fixed at construction, so every run sends the same value.
        owner.stateMachine.onRejectInstall(rejectInstall);
    }
}
