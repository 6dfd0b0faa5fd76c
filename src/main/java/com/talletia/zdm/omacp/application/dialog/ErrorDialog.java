/*
 * Shows the final status of a setup run and closes the activity when dismissed. showError picks
 * the message text from a status code, so it must be called before the dialog is shown. The single
 * button finishes the activity.
 */
package com.talletia.zdm.omacp.application.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talletia.zdm.R;
import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.ui.BaseDialog;

public class ErrorDialog extends BaseDialog implements
		DialogInterface.OnClickListener {

	private Context context;

	public ErrorDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.omacp_error_dialog_title);
		setButton(context.getString(R.string.omacp_dialog_setup_confirm_ok),
				this);
	}

	/**
	 * Codes 0, -1, -2, -3 and -4 each select a message, and any other code leaves the message
	 * unset.
	 */
	public void showError(int errCode) {
		switch (errCode) {
		case 0:
			setMessage(context.getString(R.string.omacp_error__message_success));
			break;
		case -4:
			setMessage(context.getString(R.string.omacp_error_message_config));
			break;
		case -3:
			setMessage(context.getString(R.string.omacp_error_message_signature));
			break;
		case -2:
			setMessage(context.getString(R.string.omacp_error_message_timeout));
			break;
		case -1:
			setMessage(context.getString(R.string.omacp_error_message_unkown));
			break;
		}
	}

	@Override
	public int getResult() {
		// Always 0, because the dialog carries no answer.
		return 0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OmaCpActitvity.getInstance().finish();
	}
}
