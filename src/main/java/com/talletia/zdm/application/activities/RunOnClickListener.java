/*
 * Dialog button listener that runs its callback directly on the click thread for any button; a
 * null callback throws when clicked.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class RunOnClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;

    final Runnable callback;

    RunOnClickListener(final AndroidDisplayManager2 owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.run();
    }
}
