/*
 * Positive-button action of the three-button dialog: it first continues the controller's session,
 * then runs the positive action that was given to ButtonDialogRunnable.
 */
package com.talletia.zdm.application.actions;

class PositiveButtonRunnable implements Runnable {

    /*package*/ PositiveButtonRunnable(ButtonDialogRunnable controller) {
        this.controller = controller;
    }

    final ButtonDialogRunnable controller;

    @Override
    public void run() {
        controller.controller.onContinueSession();
        controller.positive.run();
    }

}
