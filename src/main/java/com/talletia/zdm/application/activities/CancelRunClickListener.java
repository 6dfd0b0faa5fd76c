/*
 * Dialog button listener that runs its callback directly on the thread that delivers the click,
 * whatever button was pressed; a null callback throws on click.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class CancelRunClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager owner;

    final Runnable callback;

    CancelRunClickListener(final AndroidDisplayManager owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.run();
    }
}
