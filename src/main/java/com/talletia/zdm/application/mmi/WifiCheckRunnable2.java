/*
 * Checks connectivity before an action in UIProjectActivity goes ahead. With no network it shows a
 * short toast and runs the failure callback. On a Wi-Fi-only configuration with Wi-Fi off, it
 * posts a message with arg1 170 to the activity callback handler and runs neither callback.
 * Otherwise it runs the success callback, finishes the activity and stores running_activity as 1.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.os.Message;
import android.widget.Toast;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.log.Logger;

class WifiCheckRunnable2 implements Runnable {
	final Runnable onFail;
	final Runnable onSuccess;
	final UIProjectActivity activity;

	WifiCheckRunnable2(UIProjectActivity activity, Runnable onFailCallBack,
			Runnable onSuccessCallBack) {
		super();
		this.activity = activity;
		onFail = onFailCallBack;
		onSuccess = onSuccessCallBack;
	}

	@Override
	public void run() {
		if (!ApnNetworkUtils.isNetworkConnected(activity)) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.string_no_network) ,
					Toast.LENGTH_SHORT).show();
			onFail.run();
		} else {
		    if(NetworkConfig.isWifiOnly() && !ApnNetworkUtils.isWifiEnabled(activity)){
		        Logger.info(this, "is wifi only but wifi is not connect");
		        // On this path neither callback runs; whatever handles arg1 170 decides what
		        // happens next.
		        Message msg = new Message();
	            msg.arg1 = 170;
	            activity.controller.getUiCallback().getActivityCallback()
	                    .sendMessage(msg);
		    } else {
	            onSuccess.run();
	            activity.finish();
	            ZdmConfiguration.getInstance2(activity).saveIntKey(
	                    "running_activity", 1);
	        }
		}
	}
}
