/*
 * Runnable that calls onEnd on whichever state the state machine holds when it runs.
 */
package com.talletia.zdm.application.actions;

// 触发状态机结束事件的运行任务
class RefreshRunnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    RefreshRunnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stateMachine.getState().onEnd();
    }
}
