/*
 * Runnable whose run does nothing; the stored controller is never read.
 */
package com.talletia.zdm.application.actions;

class NoOpRunnable implements Runnable {

    /*package*/ NoOpRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        // empty
    }

}
