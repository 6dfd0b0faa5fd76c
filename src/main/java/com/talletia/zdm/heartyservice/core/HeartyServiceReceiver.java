/*
 * Receives the three hearty-service actions and routes each one. The feedback action opens the
 * message screen with the network label shown, the check-server action marks the shared
 * HeartyServiceCommonBusiness as cancelled and triggers a session, and the recovery-reboot action
 * passes the DELTA_FILE path to startTCardUpdate. Each action is tested in its own if, so any
 * other action does nothing.
 */
package com.talletia.zdm.heartyservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talletia.zdm.heartyservice.ui.ActivityLauncher;
import com.talletia.zdm.heartyservice.ui.ActivityType;
import com.talletia.zdm.heartyservice.ui.HeartyServiceMsgActivity;

public class HeartyServiceReceiver extends BroadcastReceiver {

	private static final String TAG = "HeartyService";

	public static final String ACTION_CHECK_SERVER = "action.heartyservice.dm.CHECK_SERVER";

	public static final String ACTION_CHECK_SERVER_FEEDBACK = "action.heartyservice.dm.check.server.FEEDBACK";

	public static final String ACTION_RECOVERY_REBOOT = "action.heartyservice.dm.tcard.RECOVERY_REBOOT";

	/**
	 * Must match the extra key used by HeartyServiceCommonBusiness.sendRecoveryReboot.
	 */
	private static final String EXTRA_DELTA_FILE = "DELTA_FILE";

	private void startMsgActivity(Context context) {
		Log.d(TAG, "HeartyServiceReceiver->startMsgActivity");
		Bundle data = new Bundle();
		data.putBoolean(HeartyServiceMsgActivity.SHOW_NETWORK_LABEL_KEY, true);
		ActivityLauncher.getInstance().startScreenWithExtras(context, ActivityType.HS_MSG_ACTIVITY, data);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "onReceive: " + action);
		if (ACTION_CHECK_SERVER_FEEDBACK.equals(action)) {
			Log.d(TAG, "onReceive: ACTION_CHECK_SERVER_FEEDBACK");
			startMsgActivity(context);
		}
		if (ACTION_CHECK_SERVER.equals(action)) {
			Log.d(TAG, "onReceive: " + ACTION_CHECK_SERVER);
			// The flag is set before the session is triggered, and cancelDLSession later resets it
			// to false.
			HeartyServiceCommonBusiness.getInstance().setCancelled(true);
			HeartyServiceCommonBusiness.getInstance().triggerFumoSession(context);
		}
		if (ACTION_RECOVERY_REBOOT.equals(action)) {
			Log.d(TAG, "onReceive: " + ACTION_RECOVERY_REBOOT);
			// Null when the sender had no storage path; startTCardUpdate only logs the value.
			String path = intent.getStringExtra(EXTRA_DELTA_FILE);
			Log.d(TAG, "onReceive: path = " + path);
			HeartyServiceCommonBusiness.getInstance().startTCardUpdate(path);
		}
	}
}
