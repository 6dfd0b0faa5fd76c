/*
 * A thin Dialog subclass whose two constructors pass the context, and optionally a theme id,
 * straight to Dialog.
 */
package com.talletia.zdm.application.mmi;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

}
