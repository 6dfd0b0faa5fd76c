/*
 * Each run starts a new CleanupThread, so running it twice creates two threads.
 */
package com.talletia.zdm.application.actions;

// 启动CleanupThread线程的运行任务
class StartCleanupRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    StartCleanupRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new CleanupThread(this).start();
    }
}
