/*
 * Ends the whole process with exit status 0 when run, so no later code or pending callback runs.
 */
package com.talletia.zdm.application.actions;

// 退出系统的运行任务
class ExitRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ExitRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
