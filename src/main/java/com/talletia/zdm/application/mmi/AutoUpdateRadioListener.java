/*
 * Dispatches a check change in the auto-update frequency radio group to the matching apply method
 * on the owning AutoUpdateSettingView, passing it the application-wide ZdmConfiguration store. The
 * owner does all flag writes and alarm scheduling; this listener only picks the method by button
 * id.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.widget.RadioGroup;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

class AutoUpdateRadioListener implements RadioGroup.OnCheckedChangeListener {
	final AutoUpdateSettingView owner;

	AutoUpdateRadioListener(AutoUpdateSettingView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.debug(this, "radioGroup checked id is " + checkedId);
		ZdmConfiguration store = ZdmConfiguration.getInstance2(App
				.getInstance().getApplicationContext());
        // The four ids are compared independently. An id that matches none of them, such as -1
        // when the group is cleared, only logs and fetches the store.
        if (checkedId==R.id.RadioButton_day){
            owner.applyDayUpdate(store);
        }        		
        if (checkedId==R.id.RadioButton_week){
        	owner.applyWeekUpdate(store);
        }        
        if (checkedId==R.id.RadioButton_month){
            owner.applyMonthUpdate(store);
        }        
        if (checkedId==R.id.RadioButton_never){
            owner.applyNoUpdate(store);
        }
	}
}
