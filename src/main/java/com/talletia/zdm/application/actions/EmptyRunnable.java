/*
 * Action whose run does nothing; the stored controller is never read.
 */
package com.talletia.zdm.application.actions;

class EmptyRunnable implements Runnable {

    /*package*/ EmptyRunnable(DownloadUiController controller2) {
        this.controller = controller2;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
    }

}
