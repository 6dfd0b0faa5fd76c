/*
 * Thread started by StartWorkerRunnable that runs the owner's runDownloadFlow on its own thread.
 */
package com.talletia.zdm.application.actions;

// 下载工作线程，执行下载流程
class WorkerThread extends Thread {
    // 持有外部运行任务引用
    final StartWorkerRunnable starter;

    WorkerThread(StartWorkerRunnable starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        starter.owner.runDownloadFlow();
    }
}
