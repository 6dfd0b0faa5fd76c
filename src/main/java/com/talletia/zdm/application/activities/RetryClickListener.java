/*
 * On a confirm click, passes the owner's stored list selection, with the activity, payload,
 * success and failure callbacks and request code, to handleDialogResult.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.talletia.zdm.dmcore.DmPayload;

class RetryClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;
    final Activity activity;
    final DmPayload callback;
    final Runnable onSuccess;
    final Runnable onFailure;
	final int requestCode;

	RetryClickListener(AndroidDisplayManager2 owner, Activity activity,
			DmPayload callback, Runnable onSuccess, Runnable onFailure,
			int requestCode) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The selection is read at click time, so it reflects the last item chosen through
        // ChoiceClickListener.
        owner.handleDialogResult(owner.selectedItem2, activity, callback, onSuccess, onFailure, requestCode);
    }
}
