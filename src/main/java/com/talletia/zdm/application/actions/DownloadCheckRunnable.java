/*
 * Decides what to do before a download. If the controller reports isDlDownloaded, the owner's UI
 * updater is posted one second later. Otherwise, on the home screen, no_space is stored and the
 * callback gets the pending title. Anywhere else, a screen is ensured and a DialogTaskRunnable
 * with the pending title, content and two empty callbacks is run on that screen Activity's UI
 * thread.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.HomeScreenChecker;
import com.talletia.zdm.log.Logger;

// 下载前检查运行任务
class DownloadCheckRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    DownloadCheckRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FumoSessionController fumo = App.getInstance().getEngine().getController();
        boolean dd = fumo.isDlDownloaded();
        Logger.info(this, "ddDownload=" + dd);
        if (dd) {
            owner.handler.postDelayed(owner.uiUpdater, 1000L);
        } else if (HomeScreenChecker.isHomeScreenStrict(owner.context)) {
            // 标记无可用空间
            ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext()).putBoolean("no_space", true);
            fumo.getState().getCallback().onMessage(DownloadUiController.pendingTitle);
        } else {
            // 弹出空间不足提示对话框
            owner.createScreenIfFinished();
            Logger.info(this, "Memory Insufficient)");
            ((Activity) owner.screen.getData()).runOnUiThread(new DialogTaskRunnable(owner, DownloadUiController.pendingTitle, new MemoryCallbackA(this), new MemoryCallbackB(this), null, 0L, DownloadUiController.pendingContent, 3));
        }
    }
}
