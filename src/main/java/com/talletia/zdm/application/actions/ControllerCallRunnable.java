/*
 * Runnable that calls the owner's processCallback, so that call can be posted or scheduled.
 */
package com.talletia.zdm.application.actions;

// 调用外部类的回调处理
class ControllerCallRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ControllerCallRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.processCallback();
    }
}
