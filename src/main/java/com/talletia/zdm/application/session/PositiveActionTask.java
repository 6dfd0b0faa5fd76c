/*
 * Positive action of the confirm dialog: it records acceptance of the mobile network on the
 * controller, then runs the caller's positive runnable.
 */
package com.talletia.zdm.application.session;

class PositiveActionTask implements Runnable {
    final ShowConfirmDialogTask owner;

    PositiveActionTask(ShowConfirmDialogTask argument) {
        owner = argument;
    }

    @Override
    public void run() {
        owner.controller.acceptMobileNetwork();
        owner.positiveRunnable.run();
    }
}
