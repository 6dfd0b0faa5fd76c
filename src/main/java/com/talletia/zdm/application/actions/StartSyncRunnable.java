/*
 * Each run starts a new SyncThread, so runDownloadFlow executes away from the calling thread.
 */
package com.talletia.zdm.application.actions;

// 在新线程中执行下载流程的运行任务
class StartSyncRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    StartSyncRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new SyncThread(this).start();
    }
}
