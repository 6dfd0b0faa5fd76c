package com.talletia.zdm.omacp.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An OMA-CP dialog; the answer arrives through its button listener.
 */
public abstract class BaseDialog extends AlertDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public abstract int getResult();

	public int showDialog() {
		show();
		return getResult();
	}
}
