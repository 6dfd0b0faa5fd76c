/*
 * Handles the accept button of the informative dialog: it records acceptance, closes the dialog
 * and the transparent activity, stops the timeout, and releases the waiting caller, the wake lock
 * and the ringtone.
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

class InformativeAcceptListener implements DialogInterface.OnClickListener {
    final InformativeNotification owner;
    final PowerManager.WakeLock wakeLock;

    InformativeAcceptListener(InformativeNotification owner,
            PowerManager.WakeLock wakeLock) {
        this.owner = owner;
        this.wakeLock = wakeLock;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.debug(this, "user accept the message.");
        // Set before the unlock so that the thread blocked in show() reads true when it wakes.
        owner.accepted = true;
        dialog.dismiss();
        // Cancelling the timer keeps the timeout task from also running and overwriting the
        // result.
        owner.timer.cancel();       
        ((Activity)owner.session).finish();
        SyncUtil.unlock(owner.lockHelper);
        if(wakeLock != null) {
            wakeLock.release();
        }      
        if(owner.player != null){            
            owner.player.release();
        }
    }
}
