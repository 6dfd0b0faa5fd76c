/*
 * Dialog button listener that runs its callback synchronously when clicked, whichever button it is
 * attached to; the callback must be non-null.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class ConfirmRunListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;

    final Runnable callback;

    ConfirmRunListener(final AndroidDisplayManager2 owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.run();
    }
}
