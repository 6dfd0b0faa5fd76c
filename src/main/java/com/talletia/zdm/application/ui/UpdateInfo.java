/*
 * Shows a read-only screen with the result of the last update and the device's software version.
 * UpdateStatusSummary supplies the status text. Both summaries are rebuilt on creation and again
 * on every resume, so changes made while the screen was hidden show when the user returns.
 */
package com.talletia.zdm.application.ui;

import com.talletia.zdm.R;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class UpdateInfo extends PreferenceActivity {
    private static final String KEY_STATUS = "status";
    private static final String KEY_VERSION = "version";
    private Preference statusPref;
    private Preference versionPref;
    private UpdateStatusSummary summaryFormatter;

    private void refreshSummaries() {
        statusPref.setSummary(summaryFormatter.getSummary());
        versionPref.setSummary(getDisplayVersion());
    }

    /**
     * Get the display software version
     * 
     * @return client version
     */
    private String getDisplayVersion() {
        // Falls back to the "apps.setting.product.release" system property, which itself defaults
        // to "UNKNOWN", when Build.DISPLAY is null, empty or "UNKNOWN" in any letter case.
        String version = Build.DISPLAY;
        if (version == null || version.length() < 1 || "UNKNOWN".equalsIgnoreCase(version)) {
            version = SystemProperties.get("apps.setting.product.release", "UNKNOWN");
        }
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before refreshSummaries runs, because that method calls it.
        summaryFormatter = new UpdateStatusSummary(UpdateInfo.this);
        addPreferencesFromResource(R.xml.update_info);
        PreferenceManager pm = getPreferenceScreen().getPreferenceManager();
        // refreshSummaries uses both preferences directly, so the update_info layout must define
        // preferences with the keys "status" and "version".
        statusPref = pm.findPreference(KEY_STATUS);
        versionPref = pm.findPreference(KEY_VERSION);
        refreshSummaries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSummaries();
    }
}
