/*
 * Activity that only sets the activity_set layout as its content on creation, and adds no
 * listeners or state of its own.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.os.Bundle;

public class menuSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
	}

}
