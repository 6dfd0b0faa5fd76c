/*
 * Checkbox row for the general Wi-Fi auto-update setting. The constructor builds the view
 * immediately: it finds the checkbox and title, shows the saved state, widens the row and binds
 * the shared listener. After that, onCheckChanged saves the box's state only when the change came
 * from this checkbox, and ignores other boxes that share the listener.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.application.ui.UserSettings;

public class WifiAutoUpdateOption extends OptionBase{
    /**
     * Key under which onCheckChanged stores the checked state.
     */
    private final static String WIFI_UPDATE_KEY = "auto_update_when_wifi_open";

    public WifiAutoUpdateOption (Activity activity,CompoundButton.OnCheckedChangeListener listener){
        this.activity = activity;
        this.listener = listener;
        initView();
    }
    
    private void bindCheckedListener(){
        checkBox.setOnCheckedChangeListener(this.listener);
    }
    
    /**
     * Same 75%-of-display-width sizing as the other option row, applied to this row's container.
     */
    private void adjustLayoutWidth() {
        int surfaceWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.auto_update_wifi_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (0.75 * surfaceWidth),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
    }
    
    @Override
    public  void initView(){
        checkBox = (CheckBox) activity.findViewById(R.id.check_auto_update_wifi_open);
        titleView = (TextView) activity.findViewById(R.id.text_auto_update_wifi_open);
        if (checkBox == null || titleView == null) {
            return;
        }
        titleView.setText(activity.getString(R.string.wifi_auto_update));
            
        AppSettings sets = UserSettings.getInstance(this.activity).loadConfig();
        if (sets.wifiAutoUpdate) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        adjustLayoutWidth();
        // Bound after the initial setChecked, so restoring the saved state does not fire the
        // listener.
        bindCheckedListener();    
    }
    
    
    /**
     * This row never disables itself; it only saves the new state. It does nothing if either view
     * is missing or the change came from a checkbox with a different id.
     */
    @Override
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked){
    	if (checkBox ==null || titleView ==null || checkBox.getId() != buttonView.getId()) {
			return;
		}    		
		UserSettings.getInstance(this.activity).putFlag(WIFI_UPDATE_KEY, isChecked);
    }


}
