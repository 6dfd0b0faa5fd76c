/*
 * Shows the stored update history as an expandable list, one group per entry. onCreate only
 * inflates the layout and finds the list. onResume rebuilds the adapter from UpdateHistoryDbHelper
 * each time the screen comes forward, so returning to it shows current records. onStop finishes
 * the activity when HomeScreenChecker reports the home screen and it is not already finishing.
 */
package com.talletia.zdm.application.setting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.talletia.zdm.R;
import com.talletia.zdm.application.misc.HomeScreenChecker;
import com.talletia.zdm.application.storage2.UpdateHistoryDbHelper;
import com.talletia.zdm.application.mmi.ProgressExpandListAdapter;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateHistory_newUI extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("UpdateHistory_newUI", "UpdateHistory_newUI onCreate");
		setContentView(R.layout.update_history);
		setTitle(R.string.update_history_title);
		expandList = (ExpandableListView) findViewById(R.id.history_list);
	}

	/**
	 * Raw rows from getHistoryDescList, each cast to a String array below; null means there is no
	 * history to show.
	 */
	private List updateResults=null;

	private void loadUpdateHistory() {
		UpdateHistoryDbHelper updateHistoryDbHelper = UpdateHistoryDbHelper
				.getInstance(this);
		updateResults = updateHistoryDbHelper
				.getHistoryDescList(getApplicationContext());
		Logger.info("UpdateHistory_newUI", "UpdateHistory_newUI updateHistory"+updateResults);
		List<String> group = new ArrayList<String>();
		List<List<String>> item = new ArrayList<List<String>>();
		
		// With no history, a single group holds the no_update_hist text with an empty child list,
		// so group and item keep the same length for the adapter.
		if (updateResults == null) {
			Logger.debug(this, "updateResults has nothing");
			String text = getResources().getString(R.string.no_update_hist);
			group.add(text);
			item.add(new ArrayList());
			Logger.info("UpdateHistory_newUI", "ProgressExpandListAdapter");
			ProgressExpandListAdapter adapter = new ProgressExpandListAdapter(this, group, item);
			expandList.setAdapter(adapter);
		} else {
			Iterator itUpdateHistory = updateResults.iterator();
			while (itUpdateHistory.hasNext()) {
				String[] updateHistory = (String[]) itUpdateHistory.next();
				// entry layout: [0] status, [1] description, [2] time, [3] date
				String status=updateHistory[0];
				// The group label puts time and date on two lines with the status after eight
				// spaces; for time "T", date "D" and status "S" it reads "T\nD        S". The
				// description becomes the only child of that group.
				String updateTime=updateHistory[2]+"\n"+ updateHistory[3]+"        "+status;
				List<String> subItem = new ArrayList<String>();
				group.add(updateTime);
				subItem.add(updateHistory[1]);
				item.add(subItem);
			}
			ProgressExpandListAdapter adapter = new ProgressExpandListAdapter(this, group, item);
			expandList.setAdapter(adapter);
			expandList.setLeft(30);
		}
	}

	public String getVersion() {
		String version = Build.DISPLAY;
		Logger.info("UpdateHistory_newUI", "Device getVersion version = "
				+ version);
		return version;
	}

	

	ExpandableListView expandList;
	@Override
	protected void onResume() {
		super.onResume();
		loadUpdateHistory();
	}
	@Override
	protected void onStop() {
		Logger.debug(this,"onStop");
		// Finishing here keeps this screen from staying in the back stack after the user has gone
		// to the home screen.
		if (HomeScreenChecker.isHomeScreenStrict(this) && !isFinishing()) {
			this.finish();
		}
		super.onStop();

	}
}
