package com.talletia.zdm.application.actions;

/**
 * No on a question: the download screen may resume by itself again (the pause question closed).
 */
class IdleRunnableI implements Runnable {
    final DownloadUiController owner;

    IdleRunnableI(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stateMachine.setAutoResume(true);
    }
}
