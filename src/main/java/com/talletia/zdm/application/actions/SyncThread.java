/*
 * Thread started by StartSyncRunnable that calls runDownloadFlow on the owner reached through its
 * starter.
 */
package com.talletia.zdm.application.actions;

// 在独立线程中执行下载流程
class SyncThread extends Thread {
    // 持有外部运行任务引用
    final StartSyncRunnable starter;

    SyncThread(StartSyncRunnable starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        starter.owner.runDownloadFlow();
    }
}
