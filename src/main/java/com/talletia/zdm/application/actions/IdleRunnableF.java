/*
 * Runnable holding a DownloadUiController reference; run returns at once without doing anything.
 */
package com.talletia.zdm.application.actions;

class IdleRunnableF implements Runnable {
    final DownloadUiController owner;

    IdleRunnableF(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
