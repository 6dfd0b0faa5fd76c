/*
 * Runnable that forwards to the owner's onDelayedInstallRequested, so that request can be
 * scheduled for later.
 */
package com.talletia.zdm.application.actions;

// 调用外部类的onDelayedInstallRequested
class ReloadRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ReloadRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onDelayedInstallRequested();
    }
}
