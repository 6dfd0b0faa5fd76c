/*
 * Thread that checks NetworkConfig.isConnected once. It then runs runDownloadFlow when there is no
 * connection and runAlternateFlow when there is one.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.misc.NetworkConfig;

// 状态检测线程，检查网络连接状态后分发下载流程
class StatusCheckThread extends Thread {
    // 外部类引用
    final DownloadUiController owner;

    StatusCheckThread(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 判断网络是否连接，选择对应的下载流程
        if (!NetworkConfig.isConnected()) {
            owner.runDownloadFlow();
        } else {
            owner.runAlternateFlow();
        }
    }
}
