/*
 * Handles the cancel button of AndroidTdConfirmationDialog. It stops the dismiss timer so it
 * cannot fire afterwards and saves the session as disabled. It then quits the current thread's
 * Looper and releases the wake lock and player.
 */
package com.talletia.zdm.application.actions;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.PowerManager;

import com.talletia.zdm.log.Logger;

// 取消按钮点击后禁用会话、释放资源，并退出对话框Looper线程
class NegativeButtonListener implements DialogInterface.OnClickListener {
    // 持有外部类实例引用
    final AndroidTdConfirmationDialog owner;
    // WakeLock 引用，用于释放唤醒锁
    final PowerManager.WakeLock wakeLock;

    NegativeButtonListener(AndroidTdConfirmationDialog owner, PowerManager.WakeLock wakeLock) {
        this.owner = owner;
        this.wakeLock = wakeLock;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.error(this, "click negative button!");
        // 取消超时计时器
        owner.cancelTimer();
        // 禁用会话并保存
        owner.session.setEnabled(false);
        owner.session.save();
        // 退出对话框Looper线程
        if (Looper.myLooper() != null) {
            Looper.myLooper().quit();
        }
        // 释放唤醒锁和播放器
        owner.releaseResources(wakeLock);
    }
}
