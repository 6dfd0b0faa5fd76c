/*
 * Handles the No answer to the cancel-download question. It clears the pending-cancel flag and,
 * unless a pause is active, redisplays the current screen and dialog, refreshes it and resets the
 * engine.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

// 确认取消下载时用户选择"否"的运行任务，恢复当前屏幕显示
class ConfirmCancelNoRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ConfirmCancelNoRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setCancelPending(false);
        Logger.info(this, "AndroidMmiController showDownloadCancelConfirmDialog: user click the NO button when confirm cancel!");
        // 未暂停时刷新屏幕显示
        if (!owner.pauseState.isPauseActive()) {
            owner.screenManager.showScreen(owner.screen, owner.currentDialogId);
            owner.screenManager.refresh();
            owner.stateMachine.resetEngine();
        }
    }
}
