/*
 * Binds the automatic-update checkbox to the "dm_auto_update" flag kept in UserSettings, and shows
 * the update schedule as the text displayed while the box is checked. The constructor finds the
 * checkbox and stores true for the flag if none is stored yet. UpdateSetting then passes every
 * preference change to handleChange, which flips the stored flag, arms the alarm when enabling,
 * broadcasts the new state and rebuilds the summary. The summary comes from the
 * "dm_auto_update_frequency" string read through ZdmConfiguration: its first character indexes a
 * weekday array and the rest is a time, shown in the device's 12- or 24-hour form.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.content.Intent;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

public class AutoUpdatePref extends PrefController {
    /**
     * Must equal UserSettings.KEY_AUTO_UPDATE, because loadConfig reads the flag back under that
     * name.
     */
    private static final String KEY_AUTO_UPDATE = "dm_auto_update";
    private static final boolean DEFAULT_CHECKED = true;

    /**
     * activity and changeListener are set before bindPref because bindPref reads both. A checkbox
     * absent from the screen leaves checkPref null, and every later call then does nothing.
     */
    public AutoUpdatePref(PreferenceActivity owner, OnPreferenceChangeListener changeListener) {
        activity = owner;
        this.changeListener = changeListener;
        bindPref();
    }

    /**
     * Input without a colon comes back unchanged. Otherwise only the text before and after the
     * first colon is used, so "14:30:00" keeps minute "30". Any setting other than "24" means
     * 12-hour: "14:30" becomes "2:30" in time_pm, "12:05" stays in time_pm, "0:15" becomes "12:15"
     * in time_am, and "09:05" keeps its leading zero in time_am. A non-numeric hour throws
     * NumberFormatException up to the caller's catch.
     */
    private String formatTime(String setTimer) {
        if (!setTimer.contains(":")) {
            return setTimer;
        }
        String hour = setTimer.split(":")[0].trim();
        String minute = setTimer.split(":")[1].trim();

        String format = android.provider.Settings.System.getString(activity.getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        // When the system 12/24 setting is unset, the choice falls back to a platform test instead
        // of a fixed value.
        if (format == null || format.equals("")) {
            if (CustomConfig.isPlatform(new String[] {
                "P8X25"
            })) {
                format = "12";
            } else {
                format = "24";
            }
        }

        if (!format.equals("24")) {
            if (Integer.valueOf(hour).intValue() > 12) {
                setTimer = String.format(activity.getResources().getString(R.string.time_pm),
                        String.valueOf(Integer.valueOf(hour).intValue() % 12) + ":" + minute);
            } else if (Integer.valueOf(hour).intValue() == 12) {
                setTimer = String.format(activity.getResources().getString(R.string.time_pm), hour + ":"
                        + minute);
            } else if (Integer.valueOf(hour).intValue() == 0) {
                setTimer = String.format(activity.getResources().getString(R.string.time_am), "12:"
                        + minute);
            } else {
                setTimer = String.format(activity.getResources().getString(R.string.time_am), hour + ":"
                        + minute);
            }
        }
        return setTimer;
    }

    /**
     * A stored "314:30" splits into week digit "3", used as an index into week_always, and time
     * "14:30". An empty value, a non-digit first character or an index past the array throws, and
     * the catch shows the literal text "null".
     */
    private void updateFrequencySummary() {
        try {
            String updateFrequency = ZdmConfiguration.getInstance2(activity).getStringOrDefault(
                    "dm_auto_update_frequency", "");
            Logger.info("vDM", "Getting updateFrequency:" + updateFrequency);
            String setWeek = updateFrequency.substring(0, 1);
            String setTimer = updateFrequency.substring(1);
            Logger.info("vDM", "Getting updateFrequency setWeek: " + setWeek);
            Logger.info("vDM", "Getting updateFrequency setTimer: " + setTimer);

            String summaryOn = "";
            int intWeek = Integer.parseInt(setWeek);
            String[] mWeek = activity.getResources().getStringArray(R.array.week_always);
            String selectWeek = mWeek[intWeek];
            String timeFormat = formatTime(setTimer);
            if (CustomConfig.isProject("Australia"))
                summaryOn = String.format(activity.getString(R.string.summary_update_time2), timeFormat,
                        selectWeek);
            else
                summaryOn = String.format(activity.getString(R.string.summary_update_time),
                        timeFormat, selectWeek);

            // One device model, matched by Build.MODEL, gets no schedule text at all.
            if (Build.MODEL.contains("N986D")) {
                summaryOn = "";
            }
            // A CheckBoxPreference shows its summaryOn text only while the box is checked.
            checkPref.setSummaryOn(summaryOn);
        } catch (Exception e) {
            checkPref.setSummaryOn("null");
        }
    }

    @Override
    public void bindPref() {
        prefKey = activity.getResources().getString(R.string.auto_update_summary);
        checkPref = (CheckBoxPreference) activity.findPreference(prefKey);

        if (checkPref != null) {
            // Writes only an absent flag, so a stored value, including one written by
            // UserSettings.ensureDefaults, is kept.
            if (!UserSettings.getInstance(activity).hasKey(KEY_AUTO_UPDATE)) {
                UserSettings.getInstance(activity).putFlag(KEY_AUTO_UPDATE, DEFAULT_CHECKED);
            }
            updateFrequencySummary();
            AppSettings appConfig = UserSettings.getInstance(activity).loadConfig();
            // The checked state comes from UserSettings and replaces whatever the preference
            // framework restored for this key.
            checkPref.setChecked(appConfig.autoUpdate);
            checkPref.setOnPreferenceChangeListener(changeListener);
        }
    }

    @Override
    public void handleChange(Preference preference) {
        // UpdateSetting sends every change to every controller, so changes to other keys end in
        // the error branch.
        if ((checkPref != null) && (checkPref.getKey().equals(preference.getKey()))) {
            try {
                // The change listener runs before the new value is applied, so isChecked still
                // holds the old state; checked here means the user is clearing the box.
                if (checkPref.isChecked()) {
                    // means set to disable
                    UserSettings.getInstance(activity).putFlag(KEY_AUTO_UPDATE, false);
                    Intent intent = new Intent("android.action.unchecked");
                    activity.sendBroadcast(intent);
                } else {
                    UserSettings.getInstance(activity).putFlag(KEY_AUTO_UPDATE, true);
                    // Armed here as well, so the summary below names the time it is armed for.
                    new AutoUpdateAlarm().init(activity);
                    Intent intent = new Intent("android.action.checked");
                    activity.sendBroadcast(intent);
                }
                // Logs the new state, the inverse of the old state that isChecked still reports.
                Logger.debug(this, "set to " + !checkPref.isChecked());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after a failure above, so the summary matches the stored schedule.
            updateFrequencySummary();
        } else {
            Logger.error(this, "switchCheckPref is null or key is not the same");
        }
    }
}
