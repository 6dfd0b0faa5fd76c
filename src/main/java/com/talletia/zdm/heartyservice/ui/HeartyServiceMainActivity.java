/*
 * Shows the main screen: a status line from HeartyServiceCommonBusiness, an action button, a
 * spinning InflateAnimation and an options menu for checking updates or opening the status and
 * update-settings screens. onCreate wires the views and schedules a one-shot CheckTimerTask.
 * onStart and onStop run and halt the animation while the screen is visible, and onDestroy cancels
 * the timer so its pending task cannot run after the activity is gone.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

import java.util.Timer;

public class HeartyServiceMainActivity extends Activity {
	private static final String TAG = "HeartyService";
	private InflateAnimation animation;
	private Timer timer;
	private Button button;

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; the
	 * listener receives this activity.
	 */
	private void setupButton() {
		button = (Button) this.findViewById(R.id.btnAction);
		button.setOnClickListener(new MainClickListener(this));
	}

	/**
	 * Schedules a single run of CheckTimerTask 3 * 1000 = 3000 ms later on the Timer's background
	 * thread; the Timer is kept so onDestroy can cancel it.
	 */
	private void startTimer() {
		timer = new Timer();
		CheckTimerTask timerTask = new CheckTimerTask(this);
		timer.schedule(timerTask, 3 * 1000);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "HeartyServiceMainActivity->onCreate");
		setContentView(R.layout.hearty_service_main);
		// Kept in a field because onStart and onStop drive it; onCreate always runs before
		// onStart, so it is set by then.
		animation = (InflateAnimation) this.findViewById(R.id.inflate_animation);
		TextView status = (TextView) this.findViewById(R.id.status);
		status.setText(HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		setupButton();
		startTimer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hearty_service_menu, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			// Taps on a menu item's custom action view are not routed to onOptionsItemSelected, so
			// that view gets its own listener; with no action view, the tap reaches
			// onOptionsItemSelected instead.
			if (menuItem.getItemId() == R.id.menu_check_new_from_server) {
				View actionView = menuItem.getActionView();
				if (actionView != null) {
					actionView.setOnClickListener(new MenuActionListener(this));
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "HeartyServiceMainActivity->onDestroy");
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and true is returned for every item, including ids not
		// matched below.
		super.onOptionsItemSelected(item);
		Log.d(TAG, "HeartyServiceMainActivity->onOptionsItemSelected: item.getItemId() = " + item.getItemId());
		switch (item.getItemId()) {
		case R.id.menu_check_new_from_server:
			Log.d(TAG, "onOptionsItemSelected: menu_check_new_from_server");
			HeartyServiceCommonBusiness.getInstance().checkForUpdate(this);
			break;
		case R.id.menu_status:
			Log.d(TAG, "onOptionsItemSelected: menu_status");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_STATUS_ACTIVITY);
			break;
		case R.id.menu_update_settings:
			Log.d(TAG, "onOptionsItemSelected: menu_update_settings");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_UPDATE_SETTINGS_ACTIVITY);
			break;
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "HeartyServiceMainActivity->onStart");
		animation.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "HeartyServiceMainActivity->onStop");
		animation.stop();
	}
}
