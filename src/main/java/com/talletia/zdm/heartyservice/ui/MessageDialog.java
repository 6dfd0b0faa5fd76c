/*
 * An alert dialog with a title, a message and a single neutral OK button; the button and the back
 * key both dismiss it.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class MessageDialog extends AlertDialog {

	private final String TAG = "HeartyServiceDialog";

	public MessageDialog(Context context, String title, String string) {
		super(context);
		this.setTitle(title);
		this.setMessage(string);
		this.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_ok),
				new DismissDialogClickListener(this));
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "KEYCODE_BACK pressed");
		this.dismiss();
	}
}
