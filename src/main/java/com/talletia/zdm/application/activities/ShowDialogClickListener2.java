/*
 * On click, asks the owner to show a cancel-confirm dialog for the request with the stored
 * callback. It also passes a ShowDialogRunnable2, which reaches the stored activity through this
 * listener to show the pending dialog again.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.talletia.zdm.dmcore.DmPayload;

class ShowDialogClickListener2 implements DialogInterface.OnClickListener {

    final AndroidDisplayManager owner;

    final DmPayload request;

    final Runnable callback;

    final Activity activity;

    ShowDialogClickListener2(final AndroidDisplayManager owner, final DmPayload request, final Runnable callback, final Activity activity) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // The button index is ignored; any button this is attached to opens the confirmation.
        this.owner.showCancelConfirmDialog(this.request, this.callback, new ShowDialogRunnable2(ShowDialogClickListener2.this));
    }

}
