/*
 * Dialog click listener that sets the presenter's session result to false and then completes the
 * session, so the result is in place before completion.
 */
package com.talletia.zdm.application.session;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final AlertDialogPresenter presenter;

	CancelClickListener2(final AlertDialogPresenter adp) {
		this.presenter = adp;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		this.presenter.session.setResult(false);
		this.presenter.session.complete();
	}
}
