/*
 * Handles the reject button of the interactive dialog: it records refusal, closes the dialog and
 * the transparent activity, cancels the timeout, and releases the caller, the wake lock and the
 * ringtone.
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

class InteractiveRejectListener implements DialogInterface.OnClickListener {
	final InteractiveNotification owner;
	final PowerManager.WakeLock wakeLock;
	
	InteractiveRejectListener(InteractiveNotification owner, PowerManager.WakeLock wakeLock) {
		this.owner = owner;
		this.wakeLock = wakeLock;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.debug(this, "user reject the message.");
		// Set before the unlock so that show() returns false.
		owner.accepted = false;
		dialog.dismiss();
	    ((Activity)owner.session).finish();
	    // Keeps the timeout task from running later and replacing the answer.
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
