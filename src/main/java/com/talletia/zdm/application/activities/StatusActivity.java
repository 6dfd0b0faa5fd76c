/*
 * Shows a one-row status list. A single map holding the title, the version, the current time and
 * fixed status texts is bound through a SimpleAdapter to status_list_item.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talletia.zdm.application.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusActivity extends Activity{
	
	private ListView listView;
	
	public void bindViews(){
		listView = (ListView) findViewById(R.id.status_list);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because findViewById finds status_list only
		// after activity_status_list is set.
		setContentView(R.layout.activity_status_list);
		bindViews();
		populateStatusList();
	}
	
	public void populateStatusList(){
		//testdata init
		List<Map<String,String>> adapterdata  = new ArrayList<Map<String,String>>();
		Map<String,String> map = new HashMap<String,String>();
		
		// HH is a 24-hour field, so 13:05 prints as 13:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		map.put("status_title", getResources().getString(R.string.title));
		map.put("version", getResources().getString(R.string.version));
		// The time is taken when the list is built, not when it is shown.
		map.put("date", sdf.format(System.currentTimeMillis()));
		map.put("status_message", "successed");
		map.put("version_message", "txxx");
		adapterdata.add(map);
		// Keys and view ids pair up by position, so status_title fills R.id.status_title and so
		// on; a new key needs an id at the same index.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, adapterdata, 
				R.layout.status_list_item, 
				new String[]{"status_title","status_message","date","version","version_message"}, 
				new int[]{R.id.status_title,R.id.status_message,R.id.date,R.id.version,R.id.version_message});
		listView.setAdapter(simpleAdapter);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
}
