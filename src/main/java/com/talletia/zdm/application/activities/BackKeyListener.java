package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

/**
 * On the first back key-down event, with repeat count 0, closes the dialog and asks again whether to
 * continue, passing zero size and progress. Returns false so no key is consumed.
 */
class BackKeyListener implements android.content.DialogInterface.OnKeyListener {

    final AndroidDisplayManager2 owner;
    final DmPayload callback;
    final Runnable onContinue;
    final Runnable onCancel;
    final String message;

    BackKeyListener(AndroidDisplayManager2 owner, DmPayload callback,
            Runnable onContinue, Runnable onCancel, String message) {
        this.owner = owner;
        this.callback = callback;
        this.onContinue = onContinue;
        this.onCancel = onCancel;
        this.message = message;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Logger.info(this, "keyCode:" + keyCode + "KeyEventAction:"
				+ event.getAction());

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			Logger.info(this, "current id: " + AndroidDisplayManager2.requestCounter
					+ "alert back to :" + owner.pendingRequestId);
			dialog.dismiss();
			dialog.cancel();

			owner.askSelectionQuestion(callback, null, onContinue, onCancel, 0L, 0,
                    message);
		}

		return false;
	}
}
