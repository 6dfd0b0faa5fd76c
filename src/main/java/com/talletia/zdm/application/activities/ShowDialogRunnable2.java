/*
 * Calls showDialog on the listener's activity with the static pendingDialogId, read when the
 * runnable runs, not when it is created.
 */
package com.talletia.zdm.application.activities;

class ShowDialogRunnable2 implements Runnable {

    final ShowDialogClickListener2 owner;

    ShowDialogRunnable2(final ShowDialogClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.showDialog(AndroidDisplayManager.pendingDialogId);
    }
}
