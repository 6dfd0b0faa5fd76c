/*
 * Shows a package-check screen with status text, an action button and a spinning InflateAnimation.
 * It ties the device-management session to the screen: pressing back, or pausing while
 * isHomeScreen reports true, calls cancelDMSession. A static field holds the live instance so
 * other code can reach or close the screen through getInstance and finishActivity.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

public class HeartyServicePkgCheckerActivity extends Activity {

	private static final String TAG = "HeartyService";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before any instance is created and
	 * after the last one is destroyed; callers of getInstance must check for null.
	 */
	private static HeartyServicePkgCheckerActivity instance = null;

	public static HeartyServicePkgCheckerActivity getInstance() {
		return instance;
	}

	private InflateAnimation animation;

	private Button button;

	private void setupButton() {
		this.button = (Button) this.findViewById(R.id.btnAction);
		this.button.setOnClickListener(new PkgCheckClickListener(this));
	}

	/**
	 * Finishes whichever activity the static field holds, which need not be the instance this is
	 * called on; it does nothing when the field is null.
	 */
	public void finishActivity() {
		if (instance == null) {
			return;
		}
		instance.finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "HeartyServicePkgCheckerActivity->onCreate");
		instance = this;
		setContentView(R.layout.hearty_service_pkg_checker);
		this.animation = (InflateAnimation) this.findViewById(R.id.inflate_animation);
		TextView status = (TextView) this.findViewById(R.id.status);
		status.setText(HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		this.setupButton();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "HeartyServicePkgCheckerActivity->onDestroy");
		// Cleared only if the field still points here, so when an older instance is destroyed
		// after a newer one was created, the newer reference survives.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		final int BACK_KEY_EVENT = KeyEvent.KEYCODE_BACK;
		switch (keyCode) {
		case BACK_KEY_EVENT:
			Log.d(TAG, "HeartyServicePkgCheckerActivity->onKeyDown: back key pressed");
			this.finish();
			HeartyServiceCommonBusiness.getInstance().cancelDMSession();
			consumed = true;
			break;
		}
		return consumed;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (HeartyServiceCommonBusiness.getInstance().isHomeScreen(this)) {
			Log.d(TAG, "HeartyServicePkgCheckerActivity->onPause: Home screen cancelDMSession");
			HeartyServiceCommonBusiness.getInstance().cancelDMSession();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "HeartyServicePkgCheckerActivity->onStart");
		this.animation.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "HeartyServicePkgCheckerActivity->onStop");
		this.animation.stop();
	}

}
