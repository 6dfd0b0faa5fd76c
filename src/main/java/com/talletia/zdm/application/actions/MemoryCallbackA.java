/*
 * Empty callback that DownloadCheckRunnable passes to the low-space dialog; running it changes
 * nothing.
 */
package com.talletia.zdm.application.actions;

// 空间不足对话框的空回调
class MemoryCallbackA implements Runnable {
    // 外部类引用
    final DownloadCheckRunnable owner;

    MemoryCallbackA(DownloadCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
