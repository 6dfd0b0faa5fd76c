/*
 * Handles the accept button of the interactive dialog: it records acceptance, closes the dialog
 * and the transparent activity, stops the timeout, and wakes the caller blocked in show().
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

class InteractiveAcceptListener implements DialogInterface.OnClickListener {
    final InteractiveNotification owner;
    final PowerManager.WakeLock wakeLock;

    InteractiveAcceptListener(InteractiveNotification owner, PowerManager.WakeLock wakeLock) {
        this.owner = owner;
        this.wakeLock = wakeLock;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.debug(this, "user accept the message.");
        // Set before the unlock so that show() returns true.
        owner.accepted = true;
        dialog.dismiss();
        ((Activity) owner.session).finish();
        // Stops the pending timeout task so that it cannot overwrite the answer.
        owner.timer.cancel();
        SyncUtil.unlock(owner.lockHelper);
        if(wakeLock != null){
            wakeLock.release();
        }
        if(owner.player != null){
            
            owner.player.release();
        }
    }
}
