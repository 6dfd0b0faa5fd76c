/*
 * Collects a PIN in a masked text field and hands it to the shared SetupHandler. Whichever button
 * is pressed, onClick posts MSG_VERIFY_PIN with the result in arg1 and the entered PIN in obj, so
 * the handler gets a reply either way.
 */
package com.talletia.zdm.omacp.application.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.talletia.zdm.R;
import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.ui.BaseDialog;

public class PinDialog extends BaseDialog implements
		DialogInterface.OnClickListener {

	private EditText pinInput;
	private int result;
	private String pin;

	public PinDialog(Context context) {
		super(context);
		setTitle(R.string.omacp_dialog_inpuPin_title);
		setCancelable(false);
		createInputView(context);
		setButton(context.getString(R.string.omacp_dialog_setup_confirm_ok),
				this);
		setButton2(
				context.getString(R.string.omacp_dialog_setup_confirm_cancel),
				this);
		// Stays -1, with pin null, unless OK is pressed. A cancel therefore reaches the handler as
		// arg1 -1 and obj null.
		result = -1;
	}

	private void createInputView(Context context) {

		pinInput = new EditText(context);
		pinInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Input is capped at 20 characters.
		pinInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		setView(pinInput);
	}

	@Override
	public int getResult() {
		return result;
	}

	public String getPin() {
		return pin;
	}

	public void onClick(DialogInterface dialog, int v) {
		if (v == DialogInterface.BUTTON_POSITIVE) {
			result = 0;
			pin = pinInput.getText().toString();
		}
		Message msg = new Message();
		msg.what = SetupHandler.MSG_VERIFY_PIN;
		msg.arg1 = result;
		msg.obj = pin;
		OmaCpActitvity.getHandler().sendMessage(msg);
	}

}
