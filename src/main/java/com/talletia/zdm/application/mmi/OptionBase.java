/*
 * Base for one checkbox setting row: subclasses fill the activity, listener, checkbox and title
 * fields and override the empty initView and onCheckChanged hooks.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public abstract class OptionBase {

    /**
     * No shown subclass assigns it, so getKey returns null for them.
     */
    String key;
    Activity  activity= null;
    CheckBox checkBox = null;
    TextView titleView = null;
    CompoundButton.OnCheckedChangeListener listener = null;
    
    public  void initView(){}
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked){
        
    }
    public String getKey(){
        return key;
    }
}
