/*
 * Leaves the download screen. It finishes the owner's screen Activity, marks the download stopped,
 * cancels the session, clears running_activity and brings MainActivity to the front.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.content.Intent;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;

// 返回主界面的运行任务，关闭Activity、取消会话并跳转到MainActivity
class ReturnToMainRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ReturnToMainRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 关闭当前Activity
        ((Activity) owner.screen.getData()).finish();
        owner.stateMachine.setDownloadStopped(true);
        // 取消会话
        owner.stateMachine.cancelSession();
        // 清除运行中的Activity标记
        ZdmConfiguration.getInstance2(owner.context).putInt("running_activity", 0);
        // 跳转到主界面
        Intent intent = new Intent(owner.context, MainActivity.class);
        // NEW_TASK lets the start work from a non-Activity context, and REORDER_TO_FRONT reuses an
        // existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        owner.context.startActivity(intent);
    }
}
