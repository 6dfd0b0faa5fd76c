/*
 * Runnable bound to a DownloadUiController; its run method is empty and does nothing.
 */
package com.talletia.zdm.application.actions;

class IdleRunnableG implements Runnable {
    final DownloadUiController owner;

    IdleRunnableG(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
