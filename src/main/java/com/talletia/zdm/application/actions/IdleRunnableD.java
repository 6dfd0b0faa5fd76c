/*
 * Runnable holding a DownloadUiController reference; running it performs no action at all.
 */
package com.talletia.zdm.application.actions;

class IdleRunnableD implements Runnable {
    final DownloadUiController owner;

    IdleRunnableD(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
