/*
 * Each run starts a new DownloadThread, which calls the owner's runDownloadFlow off the caller's
 * thread.
 */
package com.talletia.zdm.application.actions;

// 启动下载流程的运行任务，创建并启动下载线程
class StartDownloadRunnable implements Runnable {
    // 持有外部类实例引用
    final DownloadUiController owner;

    StartDownloadRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new DownloadThread(this).start();
    }
}
