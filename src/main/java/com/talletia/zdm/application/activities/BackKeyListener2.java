/*
 * Closes the current dialog when the back key is released and asks the owner to show the selection
 * question again. The question is rebuilt from the stored request, callbacks and message. The key
 * event is never consumed.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

class BackKeyListener2 implements DialogInterface.OnKeyListener {

    final AndroidDisplayManager owner;

    final DmPayload request;

    final Runnable onSuccess;

    final Runnable onCancel;

    final String message;

    BackKeyListener2(final AndroidDisplayManager owner, final DmPayload request, final Runnable onSuccess, final Runnable onCancel, final String messageIn) {
        this.owner = owner;
        this.request = request;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
        this.message = messageIn;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {

        Logger.info(this, "keyCode:" + keyCode + "KeyEventAction:" + event.getAction());

        // Repeat count 0 admits the first event of a press; only the up event passes this
        // test.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {

            Logger.info(this, "current id: " + AndroidDisplayManager.dialogIdCounter + "alert back to :" + this.owner.lastDialogId);
            // Calling cancel as well as dismiss also notifies any cancel listener on the dialog
            // before the question is rebuilt.
            dialog.dismiss();
            dialog.cancel();
            // Passing the same request, success and cancel callbacks and message means the back
            // key returns the user to that selection instead of ending the flow.
            this.owner.askSelectionQuestion(this.request, null, this.onSuccess, this.onCancel, 0L, 0, this.message);
        }

        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // after this listener.
        return false;
    }

}
