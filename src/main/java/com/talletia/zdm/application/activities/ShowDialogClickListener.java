/*
 * On click, asks the owner to show a cancel-confirmation dialog for the payload, passing the
 * stored action and a runnable that reopens a dialog on the stored activity.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.talletia.zdm.dmcore.DmPayload;

class ShowDialogClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;
    final DmPayload callback;
    final Runnable action;
    final Activity activity;

    ShowDialogClickListener(AndroidDisplayManager2 owner,
            DmPayload callback, Runnable action, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new runnable is built per click and reaches the activity through this listener.
        owner.showCancelConfirmDialog(callback, action, new ShowDialogRunnable(
                this));
    }
}
