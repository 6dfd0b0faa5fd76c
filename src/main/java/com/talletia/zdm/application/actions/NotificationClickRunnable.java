package com.talletia.zdm.application.actions;

// 调用外部类的通知按钮点击处理
class NotificationClickRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    NotificationClickRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    /**
     * Forwards to onNotificationButtonClick on whichever thread runs this task.
     */
    @Override
    public void run() {
        owner.onNotificationButtonClick();
    }
}
