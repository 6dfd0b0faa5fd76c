/*
 * Each run starts a fresh WorkerThread that invokes the owner's runDownloadFlow in the background.
 */
package com.talletia.zdm.application.actions;

// 启动下载流程的工作线程运行任务
class StartWorkerRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    StartWorkerRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new WorkerThread(this).start();
    }
}
