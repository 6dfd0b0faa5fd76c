/*
 * Timeout action for AndroidTdConfirmationDialog. It dismisses the dialog, finishes and saves the
 * session, quits the dialog thread's Looper, and releases the wake lock and player.
 */
package com.talletia.zdm.application.actions;

import android.app.AlertDialog;
import android.os.PowerManager;

import com.talletia.zdm.log.Logger;

// 倒计时后自动关闭对话框、结束会话并释放资源
class DismissTimerRunnable implements Runnable {
    // 持有外部类实例引用
    final AndroidTdConfirmationDialog owner;
    // 当前对话框引用
    final AlertDialog dialog;
    // WakeLock 引用，用于超时后释放
    final PowerManager.WakeLock wakeLock;

    DismissTimerRunnable(AndroidTdConfirmationDialog owner, AlertDialog dialog, PowerManager.WakeLock wakeLock) {
        this.owner = owner;
        this.dialog = dialog;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        // 定时器到期，关闭对话框并完成会话
        Logger.debug(this, "start dismiss timer!");
        dialog.dismiss();
        owner.session.finish();
        owner.session.save();
        // looper is null if the timer fires before onResult stores it, and then no quit is
        // attempted.
        if (owner.looper != null) {
            Logger.debug(this, "looper quit");
            owner.looper.quit();
        }
        owner.releaseResources(wakeLock);
    }
}
