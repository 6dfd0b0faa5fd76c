/*
 * Implements OmaCpPlatform on Android by building a fresh dialog from the stored context for each
 * request and reading telephony data.
 */
package com.talletia.zdm.omacp.application.platform;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.talletia.zdm.omacp.OmaCpPlatform;
import com.talletia.zdm.omacp.application.dialog.ConfirmDialog;
import com.talletia.zdm.omacp.application.dialog.ErrorDialog;
import com.talletia.zdm.omacp.application.dialog.PinDialog;
import com.talletia.zdm.log.Logger;

public class PlatformImpl implements OmaCpPlatform {

	public static final String TAG = "PlatformImpl";

	private Context context;

	public PlatformImpl(Context ctx) {
		this.context = ctx;
	}

	@Override
	public int askConfirm() {
		ConfirmDialog dialog = new ConfirmDialog(context);
		return dialog.showDialog();
	}

	@Override
	public int askForPin(StringBuffer bufferOfPin) {
		Logger.debug(TAG, "askforInputPin");
		PinDialog inputpin = new PinDialog(context);
		int result = inputpin.showDialog();
		bufferOfPin.append(inputpin.getPin());
		return result;
	}

	@Override
	public void showError(int result) {
		ErrorDialog error = new ErrorDialog(context);
		// The message has to be chosen before the dialog is shown.
		error.showError(result);
		error.showDialog();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String getSubscriberId2() {
		// Reads the subscriber id from TelephonyManager for the current context.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

}
