/*
 * Shows a progress dialog from its builder and stores the shown dialog in the owner's
 * registeredActions under its id, so later code can find and close it. Run it on the UI thread,
 * since show() creates a window.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.application.mmi.CustomDialog;
import com.talletia.zdm.application.mmi.MaterialDialogBuilder;
import com.talletia.zdm.log.Logger;

public class ProgressDialogRunnable implements Runnable {

    final AndroidDisplayManager2 owner;

    MaterialDialogBuilder dialogSource;

    int id;

    public ProgressDialogRunnable(final AndroidDisplayManager2 owner, final MaterialDialogBuilder dialog, final int id) {
        this.owner = owner;
        this.dialogSource = dialog;
        this.id = id;
    }

    @Override
    public void run() {
        Logger.verbose(this, "Showing progress dialog: " + this.id);

        final CustomDialog dialog = this.dialogSource.show();

        // The dialog is stored after show returns, and a second run with the same id replaces the
        // earlier entry.
        this.owner.registeredActions.put(this.id, dialog);
    }
}
