package com.talletia.zdm.application.actions;

/**
 * Does nothing when run; the owner reference is held but never read.
 */
class IdleRunnableI implements Runnable {
    final DownloadUiController owner;

    IdleRunnableI(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
