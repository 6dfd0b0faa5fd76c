/*
 * Runnable holding a DownloadUiController reference; its run method does nothing when called.
 */
package com.talletia.zdm.application.actions;

class IdleRunnableA implements Runnable {
    final DownloadUiController owner;

    IdleRunnableA(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
