/*
 * Pause-button handler of the progress dialog that calls onPauseClicked on the owner's controller.
 */
package com.talletia.zdm.application.session;

class SessionSaveTask implements Runnable {
    final ProgressDialogTask owner;

    SessionSaveTask(ProgressDialogTask argument) {
        owner = argument;
    }

    @Override
    public void run() {
        owner.controller.onPauseClicked();
    }
}
