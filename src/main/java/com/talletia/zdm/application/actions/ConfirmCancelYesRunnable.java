/*
 * Handles the Yes answer to the cancel-download question. It clears the pending flag and calls
 * onRetry on the session, which must be a NotificationController or the cast throws
 * ClassCastException. It then stops and cancels the session, resets the engine, clears
 * backup_complete, records CANCEL in the update history and finishes the download Activity.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.storage2.UpdateHistoryDbHelper;
import com.talletia.zdm.log.Logger;

// 确认取消下载后执行的运行任务，更新状态并退出Activity
class ConfirmCancelYesRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ConfirmCancelYesRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setCancelPending(false);
        Logger.debug(this, "AndroidMmiController showDownloadCancelConfirmDialog: user click the YES button when confirm cancel!");
        ((NotificationController) owner.session).onRetry();
        owner.stateMachine.setDownloadStopped(true);
        // 取消会话
        owner.stateMachine.cancelSession();
        owner.stateMachine.resetEngine();
        ZdmConfiguration.getInstance2(owner.context).putBoolean("backup_complete", false);
        // 记录取消结果
        UpdateHistoryDbHelper.getInstance(owner.context).insertResultStatus("CANCEL");
        // 关闭下载Activity
        DownloadActivity.finishDownload();
    }
}
