/*
 * Activity that starts an OMA CP setup run from the provisioning bytes in its launch intent.
 * onCreate publishes the activity and a new SetupHandler through static fields. The dialogs use
 * these fields to post the next step or to finish the activity.
 */
package com.talletia.zdm.omacp.application.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.talletia.zdm.omacp.OmaCpManager;
import com.talletia.zdm.omacp.OmaCpPlatform;
import com.talletia.zdm.omacp.OmaCpProfile;
import com.talletia.zdm.omacp.application.dialog.SetupHandler;
import com.talletia.zdm.omacp.application.handler.NetConfigHandler;
import com.talletia.zdm.omacp.application.handler.ProxyConfigHandler;
import com.talletia.zdm.omacp.application.handler.PushConfigHandler;
import com.talletia.zdm.omacp.config.AppConfig;
import com.talletia.zdm.log.Logger;

public class OmaCpActitvity extends Activity {
	private final String TAG = "OmaCpActitvity";

	private static OmaCpActitvity instance = null;

	public static OmaCpActitvity getInstance() {
		return instance;
	}

	private static synchronized void setInstance(OmaCpActitvity instance) {
		OmaCpActitvity.instance = instance;
	}

	private OmaCpProfile profile;

	private OmaCpPlatform platform;

	private static SetupHandler handler;

	/**
	 * Each call replaces the static handler, so later messages go to the newest run.
	 */
	private static void startSetup(OmaCpPlatform platform, OmaCpProfile config) {
		handler = new SetupHandler(platform, config);
		handler.sendEmptyMessage(SetupHandler.MSG_START);
	}

	public static SetupHandler getHandler() {
		return handler;
	}

	public byte[] getData() {
		return this.getIntent().getByteArrayExtra("data");
	}

	public void registerApps() {
		OmaCpManager.getInstance().setPlatform(this.platform);
		AppConfig.getInstance().registerHandler("w2", PushConfigHandler.class);
		AppConfig.getInstance().registerHandler("w4", NetConfigHandler.class);
		AppConfig.getInstance().registerHandler("w7", ProxyConfigHandler.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(this, "onCreate");
		super.onCreate(savedInstanceState);
		// Must come before setup starts, since the dialogs reach the activity through getInstance.
		setInstance(this);

		platform = new PlatformImpl(this);

		// Registers the platform with the manager and maps application ids to config handler
		// classes. This happens before the profile is parsed and later installed.
		registerApps();

		// Clears the notification that launched this run, if show created it in this process.
		OmaCpNotifycation.cancel();

		byte[] data = getData();
		Logger.debug(TAG, " data = " + Base64.encodeToString(data, 0));

		profile = OmaCpManager.getInstance().parseProfile(data);
		startSetup(this.platform, this.profile);
	}

	@Override
	public void onDestroy() {
		Logger.debug(this, "onDestroy");
		super.onDestroy();
		// Clears the static reference so it does not outlive the activity.
		setInstance(null);
	}

	@Override
	public void onResume() {
		Logger.debug(this, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Logger.debug(this, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.debug(this, "onStop");
		super.onStop();
	}

}
