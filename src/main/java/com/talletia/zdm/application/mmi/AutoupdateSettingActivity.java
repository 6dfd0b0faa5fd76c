/*
 * Small settings screen that shows version text and a checkbox for automatic updates. The checkbox
 * starts from the saved autoUpdate value, and AutoUpdateCheckListener reacts to later changes. The
 * screen closes itself when stopped while the home screen is shown.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.R;
import com.talletia.zdm.application.dd.HomeScreenChecker;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.application.ui.VersionInfoProvider;
import com.talletia.zdm.log.Logger;

public class AutoupdateSettingActivity extends Activity {

	private TextView versionText;
	private CheckBox checkBox;

	/**
	 * The checkbox is set here before bindListeners attaches its listener, so restoring the saved
	 * value does not fire a change.
	 */
	private void bindViews() {
		checkBox = (CheckBox) findViewById(R.id.auto_selection);
		versionText = (TextView) findViewById(R.id.version_info);
		versionText.setText(new VersionInfoProvider(this).getVersionText());
		boolean autoUpdate = UserSettings.getInstance(this).loadConfig().autoUpdate;
		if (autoUpdate) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}

	private void bindListeners() {
		checkBox.setOnCheckedChangeListener(new AutoUpdateCheckListener(this));
	}

	private void adjustLayoutWidth() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// findViewById only works after setContentView, which is why onCreate calls this after the
		// layout is set.
		LinearLayout parent = (LinearLayout) findViewById(R.id.perent_layout);
		// Adjust dialog width to 75% of screen.
		double widthRatio = 0.75;
		// For example, a 1080-pixel-wide display gives a width of (int)(0.75 * 1080) = 810, with
		// the height wrapping its content.
		int dialogWidth = (int) (widthRatio * width);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.setLayoutParams(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LayoutAdjuster adjuster = new LayoutAdjuster(this);
		setContentView(adjuster.adjustLayout(inflater.inflate(
				R.layout.setautoupdate, null)));
		adjustLayoutWidth();
		bindViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		Logger.info(this, "AutoupdateSettingActivity onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		Logger.info(this, "onStop");
		// When the home screen has come up over this screen, it finishes instead of staying on the
		// back stack; the isFinishing check avoids finishing twice.
		if (HomeScreenChecker.isHomeScreenStrict(this) && !isFinishing()) {
			finish();
		}
		super.onStop();
	}
}
