/*
 * Click handler that opens the given activity's options menu, so any view can act as a menu
 * button.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
	final UIProjectActivity activity;

	OptionsMenuClickListener(UIProjectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOptionsMenu();
	}
}
