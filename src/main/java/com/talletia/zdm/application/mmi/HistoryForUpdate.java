/*
 * Shows the update history records from UpdateHistoryDb as a list, in reverse of the order
 * queryRecords returns them. The records are read again on every onResume, so new entries appear
 * when the screen comes back to the front. An empty or null result shows a single "no history"
 * row. The screen closes when stopped while the home screen is shown.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talletia.zdm.R;
import com.talletia.zdm.application.dd.HomeScreenChecker;
import com.talletia.zdm.application.update.UpdateHistoryDb;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryForUpdate extends Activity {

	private ListView resultList;
	private String[] updateResults;

	private void populateResults() {
		resultList = (ListView) findViewById(R.id.result_list);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		// Both null and an empty array lead to one placeholder row, so the list never shows as
		// blank.
		if ((updateResults == null) || (updateResults.length == 0)) {
			Logger.info(this, "updateResults has nothing");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("IMAGE", null);
			map.put("CONTENT", getResources().getString(R.string.no_update_hist));
			items.add(map);
		} else {
			Logger.info(this, "updateResults length = " + updateResults.length);
			for (int i = 0; i < updateResults.length; ++i) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("IMAGE", null);
				// The index counts down from the end, so with 3 records i = 0 shows element 2 and
				// i = 2 shows element 0.
				map.put("CONTENT", updateResults[updateResults.length - i - 1]);
				items.add(map);
			}
		}

		// Each map's IMAGE and CONTENT values bind to the image and content views of
		// historylistitem in that order; IMAGE is always null here.
		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.historylistitem, new String[] { "IMAGE", "CONTENT" },
				new int[] { R.id.image, R.id.content });

		resultList.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LayoutAdjuster adjuster = new LayoutAdjuster(this);
		setContentView(adjuster.adjustLayout(inflater.inflate(
				R.layout.historyforupdate, null)));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying in onResume instead of onCreate keeps the list current after returning from
		// other screens.
		updateResults = UpdateHistoryDb.getInstance(this).queryRecords();
		populateResults();
	}

	@Override
	protected void onStop() {
		Logger.info(this, "onStop");
		// Finishing on stop while the home screen shows keeps this screen off the back stack;
		// isFinishing avoids a second finish.
		if (HomeScreenChecker.isHomeScreenStrict(this) && !isFinishing()) {
			finish();
		}
		super.onStop();
	}
}
