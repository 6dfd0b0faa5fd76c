/*
 * Runnable that calls the owner's onClickBackground with true, so that call can run later.
 */
package com.talletia.zdm.application.actions;

// 以true调用外部类的onClickBackground
class DisplayRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    DisplayRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onClickBackground(true);
    }
}
