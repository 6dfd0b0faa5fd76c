/*
 * A preference screen that also acts as a DmPayload, and whose class DisplayManagerFactory
 * compares with the launcher activity to choose AndroidDisplayManager. It declares preference
 * keys, status and action strings, and view fields. As written, onPreferenceClick returns false,
 * setData ignores its argument, getData returns null and isValid returns false.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.dmcore.DmSessionCallback;

public class SystemUpdateActivityUI extends PreferenceActivity implements Preference.OnPreferenceClickListener, DmPayload {

    private static final String KEY_NEXT_LAUNCH = "nextlaunch";

    private static final String KEY_STATUS = "status";

    private static final String KEY_UPDATE = "update";

    private static final String KEY_SETTINGS = "settings";

    private static final String KEY_FEEDBACK = "feedback";

    private Preference statusPref;

    private Preference updatePref;

    private Preference settingsPref;

    private Preference feedbackPref;

    public static final String STATUS_ORIGINAL = "ORIGINAL";

    public static final String STATUS_NO_UPDATE = "NO_UPDATE";

    public static final String STATUS_UPDATE_FAILED = "UPDATE_FAILED";

    /**
     * The stored text is spelled UPDATE_SUCESSFULLY, unlike the constant's name, so status checks
     * should compare against this constant rather than a retyped string.
     */
    public static final String STATUS_UPDATE_SUCCESSFULLY = "UPDATE_SUCESSFULLY";

    public static final String ACTION_UNCHECKED = "android.action.unchecked";

    public static final String ACTION_CHECKED = "android.action.checked";

    /**
     * Being static, this flag is shared by every instance and outlives recreation of the activity
     * for as long as the process lives.
     */
    private static boolean flagEnabled = false;

    private Activity activity;

    ZdmConfiguration config;

    TextView statusText, infoText;

    CheckBox autoUpdateCheck;

    LayoutInflater inflater;

    LinearLayout layout;

    private AppInitializer appInitializer;

    private FumoSessionController controller;

    private DmSessionCallback sessionCallback;

    private AndroidDisplayManager displayManager;

    private boolean enabled = true;

    public String status = STATUS_ORIGINAL;

    private boolean updating = false;

    public static final int DEFAULT_VALUE = 20;

    private boolean visible = true;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click to the preference's default handling.
        return false;
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public Object getData() {
        // Since setData stores nothing, this result is always null.
        return null;
    }

    @Override
    public boolean isValid() {
        // Because this always returns false, any validity check on this payload fails.
        return false;
    }

}
