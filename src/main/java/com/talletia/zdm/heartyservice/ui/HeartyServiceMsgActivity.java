/*
 * Shows a message screen with the current status, a power warning label and a network label, plus
 * the shared options menu. updateViews fills all three from HeartyServiceCommonBusiness and the
 * launching Intent, and onCreate calls it once after setting the layout.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

public class HeartyServiceMsgActivity extends Activity {

	private static final String TAG = "HeartyService";
	/**
	 * Name of the boolean extra that updateViews reads; code building the Intent puts a value
	 * under this key to choose whether the network label shows.
	 */
	public static final String SHOW_NETWORK_LABEL_KEY = "show_network_label";

	private void updateViews() {
		TextView statusTxt = (TextView) this.findViewById(R.id.status);
		statusTxt.setText(HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		TextView powerLabel = (TextView) this.findViewById(R.id.power_label);
		// INVISIBLE rather than GONE, so the label keeps its space in the layout whether or not it
		// shows.
		if (HeartyServiceCommonBusiness.getInstance().isPowerSufficient((Context) this)) {
			powerLabel.setVisibility(View.INVISIBLE);
		} else {
			powerLabel.setVisibility(View.VISIBLE);
		}
		TextView networkLabel = (TextView) this.findViewById(R.id.network_label);
		Intent intent = getIntent();
		Bundle networkLabelToShow = intent.getExtras();
		// With no extras at all the label shows, but getBoolean returns false for a missing key.
		// For example, extras {show_network_label=true} give VISIBLE, extras without the key give
		// INVISIBLE, and no extras give VISIBLE.
		if (networkLabelToShow != null) {
			boolean show = networkLabelToShow.getBoolean(SHOW_NETWORK_LABEL_KEY);
			if (show) {
				networkLabel.setVisibility(View.VISIBLE);
			} else {
				networkLabel.setVisibility(View.INVISIBLE);
			}
		} else {
			networkLabel.setVisibility(View.VISIBLE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "HeartyServiceMsgActivity->onCreate");
		setContentView(R.layout.hearty_service_msg);
		updateViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.hearty_service_menu, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			if (menuItem.getItemId() == R.id.menu_check_new_from_server) {
				View targetView = menuItem.getActionView();
				if (targetView != null) {
					targetView.setOnClickListener(new MsgMenuListener(this));
				}
			}
		}
		// Returns true directly, so the menu is shown without consulting the superclass.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_check_new_from_server:
			Log.d(TAG, "onOptionsItemSelected: menu_check_new_from_server");
			HeartyServiceCommonBusiness.getInstance().checkForUpdate(this);
			return true;
		case R.id.menu_status:
			Log.d(TAG, "onOptionsItemSelected: menu_status");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_STATUS_ACTIVITY);
			return true;
		case R.id.menu_update_settings:
			Log.d(TAG, "onOptionsItemSelected: menu_update_settings");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_UPDATE_SETTINGS_ACTIVITY);
			return true;
		// Ids not handled here are passed to the superclass, and its result is returned.
		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
