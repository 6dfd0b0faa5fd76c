/*
 * DialogFactory that wraps each DialogSession in a dialog class from this package, one class per
 * dialog kind. It keeps no state.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.dialog.AlertListener;
import com.talletia.zdm.dialog.CustomAlert;
import com.talletia.zdm.dialog.DialogCallback;
import com.talletia.zdm.dialog.DialogFactory;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.dialog.DisplayAlert;
import com.talletia.zdm.dialog.InputAlert;
import com.talletia.zdm.dialog.MultiChoiceAlert;
import com.talletia.zdm.log.Logger;

public class ControllerFactory implements DialogFactory {

	@Override
	public AlertListener createConfirmationDialog(final DialogSession dialogSession) {
		// Only confirmation dialogs log on creation.
		Logger.warn(this, "createConfirmationDlg()");
		return new TdConfirmationDialog(dialogSession);
	}

	@Override
	public DisplayAlert createDisplayDialog(final DialogSession dialogSession) {
		return new TimeoutAlertDialog(dialogSession);
	}

	@Override
	public InputAlert createInputDialog(final DialogSession dialogSession) {
		return new InputDialog(dialogSession);
	}

	@Override
	public DialogCallback createChoiceDialog(final DialogSession dialogSession) {
		return new ChoiceDialog(dialogSession);
	}

	@Override
	public MultiChoiceAlert createMultiChoiceDialog(final DialogSession dialogSession) {
		return new MultiChoiceDialog(dialogSession);
	}

	@Override
	public CustomAlert createCustomAlert(final int dataType) {
		// No custom alert is built for any dataType; callers always receive null.
		return null;
	}
}
