/*
 * Sets the delay-install flag to true and then refreshes the owner's UI. The flag is stored before
 * updateUiState runs.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.config.PreferenceStore;

// 设置延迟安装标志后刷新UI状态
class ClearNoticeRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    ClearNoticeRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ZdmConfiguration.getInstance2(owner.context).putBoolean(PreferenceStore.DELAY_INSTALL_FLAG, true);
        owner.updateUiState();
    }
}
