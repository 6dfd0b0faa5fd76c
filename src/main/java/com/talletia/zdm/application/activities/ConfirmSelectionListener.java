/*
 * On confirm, passes the owner's selectedItem to handleDialogResult, together with the stored
 * activity, request, callbacks and request code. selectedItem is written by SelectionClickListener
 * on each list tap.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.talletia.zdm.dmcore.DmPayload;

class ConfirmSelectionListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager owner;

    final Activity activity;

    final DmPayload request;

    final Runnable onSuccess;

    final Runnable onFailure;

    final int requestCode;

    ConfirmSelectionListener(final AndroidDisplayManager owner, final Activity activity, final DmPayload request, final Runnable onSuccess, final Runnable onFailure,
            final int requestCode) {
        this.owner = owner;
        this.activity = activity;
        this.request = request;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.requestCode = requestCode;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // The button index is ignored, and the selection is read now rather than at construction,
        // so the last tap before confirm wins.
        this.owner.handleDialogResult(this.owner.selectedItem, this.activity, this.request, this.onSuccess, this.onFailure, this.requestCode);
    }
}
