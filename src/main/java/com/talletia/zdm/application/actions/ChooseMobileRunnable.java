/*
 * Resumes a download over mobile data. It clears the pause reason, resets the engine and stores
 * "mobile" as the user's chosen connection type.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.config.ZdmConfiguration;

// 选择移动网络下载的运行任务，解除暂停并重置引擎
class ChooseMobileRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ChooseMobileRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pauseState.setPausedBy(SessionPauseController.PAUSED_BY_NONE);
        owner.stateMachine.resetEngine();
        // 记录用户选择移动网络下载
        ZdmConfiguration.getInstance2(owner.context).putString("useChooseConnectionType", "mobile");
    }
}
