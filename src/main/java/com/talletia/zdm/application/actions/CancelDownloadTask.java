/*
 * TimerTask that tears down a download for its DownloadUiController. It runs the owner's callback,
 * cancels the delayed-download alarm and zeroes the user delay count. It then stops the download,
 * finishes the session with the stored flag and clears the running_activity marker. When the owner
 * still has a screen it brings MainActivity to the front.
 */
package com.talletia.zdm.application.actions;

import android.content.Intent;

import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

// 延迟取消下载任务，执行取消逻辑并返回主界面
class CancelDownloadTask extends TimerTask {
    // 持有外部类实例引用
    final DownloadUiController owner;
    // 传给状态机的结束会话参数
    final boolean finishSession;

    CancelDownloadTask(DownloadUiController owner, boolean finishSession) {
        this.owner = owner;
        this.finishSession = finishSession;
    }

    @Override
    public void run() {
        Logger.debug(this, "cancelDownload, postDelay start");
        owner.processCallback();
        // 取消自动更新定时
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayDownLoad");
        // 重置延迟次数
        UserDelayController.getInstance().setDelayTimes(ZdmConfiguration.getInstance2(owner.context), 0);
        // The stop flag is set before finishSession, so the state machine already sees the
        // download as stopped when the session ends.
        owner.stateMachine.setDownloadStopped(true);
        // 结束会话
        owner.stateMachine.finishSession(finishSession);
        // 恢复为非下载活动状态
        ZdmConfiguration.getInstance2(owner.context).putInt("running_activity", 0);
        // 如果屏幕仍存在，跳转回主界面
        if (owner.screen != null) {
            Intent intent = new Intent(owner.context.getApplicationContext(), MainActivity.class);
            // NEW_TASK is required when starting from the application context. REORDER_TO_FRONT
            // brings back an existing MainActivity instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            owner.context.getApplicationContext().startActivity(intent);
        }
    }
}
