/*
 * Runs the stored action when its dialog button is clicked, and does nothing when the action is
 * null, so a button may carry no callback.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class SafeRunClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;
    final Runnable action;

    SafeRunClickListener(AndroidDisplayManager2 owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.action != null) {
            this.action.run();
        }
    }
}
