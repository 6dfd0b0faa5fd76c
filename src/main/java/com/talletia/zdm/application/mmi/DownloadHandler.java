/*
 * Turns engine messages into download-screen actions on the looper thread it was created on:
 * refreshing the UI, finishing the screen while saving a running-activity code, or clearing that
 * code and bringing MainActivity forward.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.zdm.application.config.ZdmConfiguration;

/**
 * Dispatches on msg.what. Codes other than 11, 15 (paused or resumed), 3000 and 2004 are ignored.
 */
class DownloadHandler  extends Handler{
	
	final DownloadActivity activity;
	
	DownloadHandler(DownloadActivity downloadActivity) {
		super();
		activity = downloadActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		case 11:
		case 15:
			activity.updateUi(null);
			break;
			
		case 3000:{
			// Code 3000 keeps msg.arg2 as the running activity code before the screen closes.
			ZdmConfiguration.getInstance2(activity).putInt("running_activity", msg.arg2);
			activity.finish();
			break;
			}
			case 2004:
				
				// Storing 0 clears the saved code before control moves to MainActivity.
				ZdmConfiguration.getInstance2(activity).putInt("running_activity", 0);
				
				Intent intent = new Intent(activity,MainActivity.class);
				// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
				// new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				break;
		}
	}
}
