/*
 * Runs a check on power-on resume. It reads the delay_install and report flags from configuration;
 * only when a delayed install is flagged and no report is pending does it restore the user-delay
 * backup and reject the update through the app. The single instance is built eagerly from the
 * application context when the class loads, so App must already be initialized before getInstance
 * is first used.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;
import android.util.Log;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;

public class PowerOnResumeController {

	private static final String LOG_TAG = "zDM";
	/**
	 * Class initialization calls App.getInstance, so touching this class before the app exists
	 * fails here.
	 */
	private static final PowerOnResumeController INSTANCE = new PowerOnResumeController(App.getInstance().getApplicationContext());
	private final Context appContext;
	private  ZdmConfiguration settings;
	protected FumoSessionController resumeHandler;



	public static PowerOnResumeController getInstance() {
		return INSTANCE;
	}

	public PowerOnResumeController(Context context) {
		appContext = context;
		settings = ZdmConfiguration.getInstance2(context);
	}

	private void checkDelayInstall() {
		boolean delayInstall = settings.getBooleanOrDefault("delay_install",
				false);
		boolean report = settings.getBooleanOrDefault("report",
				false);

		Log.d(LOG_TAG,
				"[com.talletia.zdm.application.controller.AndroidPowerOnResumeController]delayInstall is "
						+ delayInstall);
		Log.d(LOG_TAG,
				"[com.talletia.zdm.application.controller.AndroidPowerOnResumeController]report is "
						+ report);
		// Both flags default to false, so nothing happens unless delay_install was stored as true
		// and report was not.
		if (delayInstall && !report) {
			installDelayedUpdate();
		}
	}

	private void installDelayedUpdate() {
		UserDelayController.getInstance().restoreBackup(appContext, settings);
		App.getInstance().rejectUpdate();
	}

    /**
     * Same check as onResume.
     */
    public void onPowerOnResume() {
        onResume();
    }


	public void onResume() {
        checkDelayInstall();
	}


}
