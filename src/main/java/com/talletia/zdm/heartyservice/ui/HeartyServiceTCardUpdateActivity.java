/*
 * Shows status text and an update button handled by TCardUpdateClickListener, plus a dialog of
 * update choices built from four strings loaded in onCreate. showDialog splits the choices into
 * two lists: the first string alone, shown with UpdateOptionAdapter, and the other three, shown
 * with UpdateItemAdapter, whose taps go to TCardItemClickListener. The options menu offers the
 * same check, status and settings entries as the other screens.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

import java.util.ArrayList;
import java.util.List;

public class HeartyServiceTCardUpdateActivity extends Activity {

	private static final String TAG = "HeartyService";

	/**
	 * Filled once by initOptions in onCreate; showDialog reads it, so it must not run before
	 * onCreate.
	 */
	ArrayList options;
	/**
	 * Replaced by a new Dialog on each showDialog call.
	 */
	Dialog dialog;
	private Button button;

	private void initOptions() {
		options = new ArrayList();
		options.add(this.getString(R.string.heartyservice_most_power_efficient));
		options.add(this.getString(R.string.heartyservice_best_balance));
		options.add(this.getString(R.string.current_status_txt));
		options.add(this.getString(R.string.pkg_result_label));
	}

	private void setupFirstList(Dialog dialog) {
		// subList(0, 1) holds only index 0, the first string; it is a view backed by options, not
		// a copy.
		List subList = options.subList(0, 1);
		ListView optionsListView = (ListView) dialog.findViewById(R.id.dialog_first_list);
		optionsListView.setAdapter(new UpdateOptionAdapter(dialog.getContext(), subList));
	}

	/**
	 * The dialog's content view must be set before the two setup methods run, because they look up
	 * their ListViews inside it.
	 */
	final void showDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.hearty_service_options);
		dialog.getWindow().setBackgroundDrawableResource(R.color.custom_dialog_color);
		setupFirstList(dialog);
		setupSecondList(dialog);
		dialog.setTitle(R.string.heartyservice_best_balance);
		dialog.show();
	}

	private void setupSecondList(Dialog dialog) {
		// subList(1, size) covers indexes 1 to 3 of the four strings, so the second list has three
		// rows.
		List subList = options.subList(1, options.size());
		ListView optionsListView = (ListView) dialog.findViewById(R.id.dialog_second_list);
		optionsListView.setAdapter(new UpdateItemAdapter(dialog.getContext(), subList));
		optionsListView.setOnItemClickListener(new TCardItemClickListener(this));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hearty_service_dm_update);
		initOptions();
		TextView status = (TextView) findViewById(R.id.status);
		status.setText(HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		button = (Button) findViewById(R.id.btnUpdate);
		button.setOnClickListener(new TCardUpdateClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hearty_service_menu, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.menu_check_new_from_server) {
				View view = item.getActionView();
				if (view != null) {
					view.setOnClickListener(new TCardCheckUpdateClickListener(this));
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and true is returned for every item, matched or not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menu_check_new_from_server:
			Log.d(TAG, "HeartyServiceTCardUpdateActivity->onOptionsItemSelected: menu_check_new_from_server");
			HeartyServiceCommonBusiness.getInstance().checkForUpdate(this);
			break;
		case R.id.menu_status:
			Log.d(TAG, "HeartyServiceTCardUpdateActivity->onOptionsItemSelected: menu_status");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_STATUS_ACTIVITY);
			break;
		case R.id.menu_update_settings:
			Log.d(TAG, "HeartyServiceTCardUpdateActivity->onOptionsItemSelected: menu_update_settings");
			ActivityLauncher.getInstance().startScreen(this, ActivityType.HS_UPDATE_SETTINGS_ACTIVITY);
			break;
		}
		return true;
	}
}
