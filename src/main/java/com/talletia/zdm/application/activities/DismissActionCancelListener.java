/*
 * When a dialog is cancelled, removes its id from the owner's selection dialogs. If
 * dismissRunnables2 holds an action under that id, starts the action on a new thread and removes
 * the entry, so each registration runs once.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

import com.talletia.zdm.log.Logger;

class DismissActionCancelListener implements DialogInterface.OnCancelListener {

    final AndroidDisplayManager2 owner;

    int id;

    public DismissActionCancelListener(final AndroidDisplayManager2 owner, final int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.owner.removeSelectionDialog(this.id);

        // See if we need to run an action after the dialog is dismissed
        final Runnable dismiss = (Runnable) this.owner.dismissRunnables2.get(this.id);

        Logger.info(this, "Check an action is to be performed after dismiss");

        if (dismiss != null) {
            Logger.verbose(this, "Action found - Starting action thread");

            // A new thread keeps the action off the thread that delivers the cancel callback.
            new Thread(dismiss).start();

            Logger.verbose(this, "Removing Action from dismissRunnable list");
            this.owner.dismissRunnables2.remove(this.id);
        }
    }
}
