/*
 * Captures a dialog's context when the listener is built: the activity, payload, confirm and
 * cancel actions, and dialog id. A button click then hands all of it back to the owner's
 * handleDialogResult.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.talletia.zdm.dmcore.DmPayload;

class DialogActionClickListener implements android.content.DialogInterface.OnClickListener
{

    final Runnable confirmAction;

    final Runnable cancelAction;

    final DmPayload payload;

    final int dialogId;

    final Activity activity;

    final AndroidDisplayManager2 owner;

    DialogActionClickListener(AndroidDisplayManager2 androiddisplaymanager2,Activity activity, DmPayload dmpayload,
            Runnable runnable1, Runnable runnable2, int i)
    {
        this.owner = androiddisplaymanager2;
        this.activity = activity;
        payload = dmpayload;
        confirmAction = runnable1;
        cancelAction = runnable2;
        dialogId = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The owner's selectedItem2 is read at click time, so it reflects the choice made while
        // the dialog was open, and the which argument is not passed on.
        owner.handleDialogResult(owner.selectedItem2, activity, payload, confirmAction,cancelAction, dialogId);
    }
}
