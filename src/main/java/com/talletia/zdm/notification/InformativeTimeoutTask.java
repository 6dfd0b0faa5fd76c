/*
 * Ends the informative dialog when its timeout passes, using the owner's default result and
 * freeing the same resources as the accept listener.
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.PowerManager;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

class InformativeTimeoutTask extends TimerTask {
    final InformativeNotification owner;
    final AlertDialog dialog;
    final PowerManager.WakeLock wakeLock;

    InformativeTimeoutTask(InformativeNotification owner, AlertDialog dialog,
            PowerManager.WakeLock wakeLock) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        Logger.debug(this, "timeout---means user accept.");
        // With the factory's default of true, a timeout counts as acceptance; this runs on the
        // timer thread, not on the dialog's thread.
        owner.accepted = owner.defaultResult;
        dialog.dismiss();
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
