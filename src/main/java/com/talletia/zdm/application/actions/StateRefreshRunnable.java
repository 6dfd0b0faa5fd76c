/*
 * Action that sets the controller's state machine to running and not idle, using the same two
 * steps as the other State runnables.
 */
package com.talletia.zdm.application.actions;

class StateRefreshRunnable implements Runnable {

    /*package*/ StateRefreshRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;

    @Override
    public void run() {
        controller.stateMachine.setRunning(true);
        controller.stateMachine.setIdle(false);
    }

}
