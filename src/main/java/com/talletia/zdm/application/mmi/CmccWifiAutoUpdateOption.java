/*
 * Checkbox row for a second Wi-Fi auto-update setting, usable only while the general Wi-Fi
 * auto-update flag is on. The constructor stores the activity and the shared check listener and
 * builds the view at once. onCheckChanged takes every change passed to it. It re-enables the row,
 * or forces it off, to follow the saved Wi-Fi flag, and it stores its own state only when its own
 * box changed.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.application.ui.UserSettings;

public class CmccWifiAutoUpdateOption extends OptionBase {
    /**
     * Preference key written through UserSettings.putFlag; it is set to false whenever Wi-Fi
     * auto-update is found off.
     */
    private final static String CMCC_WIFI_UPDATE_KEY = "auto_update_when_cmcc_wifi_open";

    public CmccWifiAutoUpdateOption(Activity activity, CompoundButton.OnCheckedChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void bindCheckedListener() {
        checkBox.setOnCheckedChangeListener(this.listener);
    }

    /**
     * Gives the row's container 75% of the display width and wrap-content height. For example, a
     * 480 px display gives (int)(0.75*480) = 360 px.
     */
    private void adjustLayoutWidth() {
        int surfaceWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.auto_update_cmcc_wifi_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (0.75 * surfaceWidth),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Returns early, leaving the listener unbound and the width untouched, when either view is
     * absent from the current layout. If Wi-Fi auto-update is off, it unchecks and disables the
     * box, greys the title and writes false to the stored flag, so a stale true is not kept.
     * Otherwise the box mirrors the saved flag.
     */
    @Override
    public void initView() {
        checkBox = (CheckBox) activity.findViewById(R.id.check_auto_update_cmcc_wifi_open);
        titleView = (TextView) activity.findViewById(R.id.text_auto_update_cmcc_wifi_open);
        if (checkBox == null || titleView == null) {
            return;
        }
        titleView.setText(activity.getString(R.string.isBootUpdate));
        AppSettings sets = UserSettings.getInstance(this.activity).loadConfig();
        if (!sets.wifiAutoUpdate) {
            checkBox.setChecked(false);
            UserSettings.getInstance(this.activity).putFlag(CMCC_WIFI_UPDATE_KEY, false);
            checkBox.setEnabled(false);
            titleView.setTextColor(Color.GRAY);
        } else {
            if (sets.cmccWifiAutoUpdate) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        adjustLayoutWidth();
        // The listener is bound last, so the setChecked calls above do not fire it.
        bindCheckedListener();
    }

    /**
     * Reads the saved Wi-Fi flag to set the enabled state. It sees a Wi-Fi toggle only if that
     * option wrote its flag before this call.
     */
    @Override
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBox == null || titleView == null) {
            return;
        }
        if (UserSettings.getInstance(this.activity).loadConfig().wifiAutoUpdate) {
            checkBox.setEnabled(true);
            titleView.setTextColor(Color.BLACK);
        } else {
            // This setChecked runs while the listener is bound, so if the box was checked it
            // delivers another change event for this box with isChecked false.
            checkBox.setChecked(false);
            UserSettings.getInstance(this.activity).putFlag(CMCC_WIFI_UPDATE_KEY, false);
            checkBox.setEnabled(false);
            titleView.setTextColor(Color.GRAY);
        }
        if (checkBox.getId() == buttonView.getId()) {
            UserSettings.getInstance(this.activity).putFlag(CMCC_WIFI_UPDATE_KEY, isChecked);
        }
    }
}
