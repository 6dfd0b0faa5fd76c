/*
 * Asks the user to confirm setup in a non-cancelable two-button dialog. Choosing OK posts
 * MSG_CHECK_SECURITY to the activity's shared SetupHandler. Any other button finishes the
 * activity, which ends the flow.
 */
package com.talletia.zdm.omacp.application.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talletia.zdm.R;
import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.ui.BaseDialog;

public class ConfirmDialog extends BaseDialog implements
		DialogInterface.OnClickListener {
	private int result;

	public ConfirmDialog(Context context) {
		super(context);
		setTitle(R.string.omacp_dialog_setup_confirm_title);
		setCancelable(false);
		setMessage(context
				.getString(R.string.omacp_dialog_setup_confirm_message));
		setButton(context.getString(R.string.omacp_dialog_setup_confirm_ok),
				this);
		setButton2(context.getString(R.string.omacp_dialog_setup_confirm_cancel),
				this);
		// -1 means not confirmed, and only the positive button changes it to 0.
		result = -1;
	}

	@Override
	public int getResult() {
		return result;
	}

	public void onClick(DialogInterface dialog, int v) {
		if (v == DialogInterface.BUTTON_POSITIVE) {
			result = 0;
			OmaCpActitvity.getHandler().sendEmptyMessage(
					SetupHandler.MSG_CHECK_SECURITY);
		} else {
			OmaCpActitvity.getInstance().finish();
		}
	}

}
