/*
 * Lists two status rows, last update time and current status, each a label next to a value from
 * HeartyServiceCommonBusiness. It sets no layout of its own and uses the ListActivity's default
 * list. The adapter is rebuilt on every onStart, so the values are fresh each time the screen
 * becomes visible.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartyServiceStatusActivity extends ListActivity {

	private static final String KEY_ATTRIBUTE = "attribute";
	private static final String KEY_MESSAGE = "message";

	private static final String TAG = "HeartyService";

	private void configureListView() {
		ListView listView = this.getListView();
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(Color.LTGRAY));
		listView.setDividerHeight(1);
	}

	/**
	 * Each row is a map from KEY_ATTRIBUTE to a label string and from KEY_MESSAGE to its current
	 * value; the rows appear in insertion order, last update time first.
	 */
	private List buildStatusList() {
		List statusList = new ArrayList();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put(KEY_ATTRIBUTE, getResources().getString(R.string.heartyservice_status_last_update_time));
		map1.put(KEY_MESSAGE, HeartyServiceCommonBusiness.getInstance().getLastUpdateTime(this));
		statusList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put(KEY_ATTRIBUTE, getResources().getString(R.string.heartyservice_status_current_status));
		map2.put(KEY_MESSAGE, HeartyServiceCommonBusiness.getInstance().getStatusInfo(this));
		statusList.add(map2);
		return statusList;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "HeartyServiceStatusActivity->onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "HeartyServiceStatusActivity->onStart");
		// Keys and view ids pair by index: KEY_ATTRIBUTE fills item_attribute and KEY_MESSAGE
		// fills item_message in each row.
		setListAdapter(new SimpleAdapter(this, buildStatusList(), R.layout.hearty_service_status_item, new String[] {
				KEY_ATTRIBUTE, KEY_MESSAGE }, new int[] { R.id.item_attribute, R.id.item_message }));
		configureListView();
	}
}
