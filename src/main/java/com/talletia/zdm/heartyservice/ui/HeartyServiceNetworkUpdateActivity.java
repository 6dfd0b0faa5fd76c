/*
 * Shows the status text and an update button whose taps go to NetworkUpdateClickListener. Pressing
 * back closes the screen and cancels the download session through HeartyServiceCommonBusiness.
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

public class HeartyServiceNetworkUpdateActivity extends Activity {

	private static final String TAG = "HeartyService";
	private Button button;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hearty_service_dm_update);
		TextView status = (TextView) findViewById(R.id.status);
		status.setText(HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		button = (Button) findViewById(R.id.btnUpdate);
		button.setOnClickListener(new NetworkUpdateClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		final int BACK_KEY_EVENT = KeyEvent.KEYCODE_BACK;
		switch (keyCode) {
		case BACK_KEY_EVENT:
			Log.d(TAG, "HeartyServiceNetworkUpdateActivity->onKeyDown: back key pressed");
			this.finish();
			HeartyServiceCommonBusiness.getInstance().cancelDLSession();
			consumed = true;
			break;
		}
		return consumed;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
