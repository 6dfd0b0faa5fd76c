/*
 * Process-wide singleton that builds the DownloadUiController for a DM session and keeps the
 * latest one in its controller field.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;

import com.talletia.zdm.dmcore.AbstractDmSession;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.log.Logger;

public class LauncherController {

	private static LauncherController INSTANCE = new LauncherController();
	DmSessionAdapter controller;

	public static LauncherController getInstance() {
		return INSTANCE;
	}

	public DmSessionAdapter createMainController(Context context, AbstractDmSession dmSession, DmPayload payload) {
		Logger.debug(this, "lancherActivity is MainActivity");
		// The payload argument is not passed on, and a null third argument goes in its place; each
		// call replaces the stored controller.
		controller = new DownloadUiController(context, dmSession, null);
		return controller;
	}
}
