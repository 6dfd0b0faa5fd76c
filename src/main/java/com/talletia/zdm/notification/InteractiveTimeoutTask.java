/*
 * Ends the interactive dialog when its timeout passes, applying the owner's default result and
 * freeing the same resources as the button listeners.
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.PowerManager;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

class InteractiveTimeoutTask extends TimerTask {
	final InteractiveNotification owner;
	final AlertDialog dialog;
	final PowerManager.WakeLock wakeLock;
	
	InteractiveTimeoutTask(InteractiveNotification owner, AlertDialog dialog, PowerManager.WakeLock wakeLock) {
		this.owner = owner;
		this.dialog = dialog;
		this.wakeLock = wakeLock;
	}

	@Override
	public void run() {
		Logger.debug(this,"timeout---means user reject.");
		// The factory's default is false, so silence counts as rejection; this runs on the timer
		// thread.
		owner.accepted = owner.defaultResult;
		dialog.dismiss();
	    ((Activity)owner.session).finish();
	    SyncUtil.unlock(owner.lockHelper);
	    if(wakeLock != null){
	    	wakeLock.release();
	    }
	    if(owner.player != null){
	        
	        owner.player.release();
	    }
	}
}
