/*
 * Builds the update-schedule summary text for any Context. It parses the same way AutoUpdatePref
 * does, but it returns an empty string on failure instead of writing to a preference.
 * getFrequencySummary reads "dm_auto_update_frequency" through ZdmConfiguration and takes the
 * first character as an index into the week_always array and the rest as a time. formatTime shows
 * that time according to the system 12/24-hour setting.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.content.Context;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

public class FrequencyFormatter {
	private Context context;

	public FrequencyFormatter(Context context) {
		this.context = context;
	}

	/**
	 * Input without a colon comes back unchanged. In 12-hour mode "14:30" becomes "2:30" in
	 * time_pm, "12:xx" stays in time_pm, "0:xx" becomes "12:xx" in time_am, and lower hours keep
	 * their text, leading zero included.
	 */
	private String formatTime(String setTimer) {
		if (setTimer.contains(":")) {
			String hour = setTimer.split(":")[0].trim();
			String minute = setTimer.split(":")[1].trim();

			String format = android.provider.Settings.System.getString(
					context.getContentResolver(),
					android.provider.Settings.System.TIME_12_24);
			// When the 12/24 setting is unset, one platform defaults to 12-hour and every other
			// platform to 24-hour.
			if (format == null || format.equals("")) {
				if (CustomConfig.isPlatform(new String[]{"P8X25"})) {
					format = "12";
				} else {
					format = "24";
				}
			}

			if (!format.equals("24")) {
				if (Integer.valueOf(hour).intValue() > 12) {
					setTimer = String.format(context.getResources().getString(
							R.string.time_pm),
							String.valueOf(Integer.valueOf(hour).intValue() % 12)
							+ ":" + minute);
				} else if (Integer.valueOf(hour).intValue() == 12) {
					setTimer = String.format(context.getResources().getString(
							R.string.time_pm), hour + ":" + minute);
				} else if (Integer.valueOf(hour).intValue() == 0) {
					setTimer = String.format(context.getResources().getString(
							R.string.time_am), "12" + ":" + minute);
				} else {
					setTimer = String.format(context.getResources().getString(
							R.string.time_am), hour + ":" + minute);
				}
			}
		}
		return setTimer;
	}

	/**
	 * An empty or malformed stored value throws StringIndexOutOfBoundsException,
	 * NumberFormatException or ArrayIndexOutOfBoundsException, and each of these becomes an empty
	 * string.
	 */
	public String getFrequencySummary() {

		try {
			String updateFrequency = ZdmConfiguration.getInstance2(context)
					.getStringOrDefault("dm_auto_update_frequency", "");
			Logger.info(this, "Getting updateFrequency:" + updateFrequency);
			String setWeek = updateFrequency.substring(0, 1);
			String setTimer = updateFrequency.substring(1);
			Logger.info(this, "Getting updateFrequency setWeek: " + setWeek);
			Logger.info(this, "Getting updateFrequency setTimer: " + setTimer);

			String summaryOn = "";
			int intWeek = Integer.parseInt(setWeek);
			String[] mWeek = context.getResources().getStringArray(
					R.array.week_always);
			String selectWeek = mWeek[intWeek];
			String timeFormat = formatTime(setTimer);
			// Both formats receive the time and then the weekday; only the string resource, chosen
			// by project, differs.
			if (CustomConfig.isProject("Australia"))
				summaryOn = String.format(
						context.getString(R.string.summary_update_time2),
						timeFormat, selectWeek);
			else
				summaryOn = String.format(
						context.getString(R.string.summary_update_time),
						timeFormat, selectWeek);
			return summaryOn;
		} catch (Exception e) {
			return "";
		}
	}

}
