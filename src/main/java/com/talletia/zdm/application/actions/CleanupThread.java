/*
 * Thread created by StartCleanupRunnable; its run method is empty, so the thread ends immediately.
 */
package com.talletia.zdm.application.actions;

// 由StartCleanupRunnable启动的线程
class CleanupThread extends Thread {
    // 持有外部运行任务引用
    final StartCleanupRunnable starter;

    CleanupThread(StartCleanupRunnable starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
    }
}
