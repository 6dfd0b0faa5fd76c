/*
 * Settings screen for how often auto-update runs: day, week, month or never. initialize inflates
 * and scales the radio-group layout. update looks up the four buttons and the group, show sets
 * their checked states from the saved UserSettings, and dismiss attaches the
 * AutoUpdateRadioListener, so initialize must run before update, and update before show or
 * dismiss. Each apply method rewrites all five auto-update flags, cancels both alarm actions,
 * schedules one new alarm and records the chosen frequency name in the PreferenceStore.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;

public class AutoUpdateSettingView extends MmiScreen {

 
    /**
     * Application context taken from the activity in the constructor; every apply method uses it
     * to reach UserSettings.
     */
    private Context appContext = null;
    private RadioButton radioDay = null;
    private RadioButton radioWeek = null;
    private RadioButton radioMonth = null;
    private RadioButton radioNoUpdate = null;
	/**
	 * Stays null until update runs, and dismiss dereferences it, so dismiss needs update to have
	 * run first.
	 */
	private RadioGroup frequencyGroup = null;
    
    public AutoUpdateSettingView(Activity activity) {
        super(activity);
        appContext = activity.getApplicationContext();
    }
	/**
	 * Selects daily updates. It sets the master flag and the day flag and clears the other three,
	 * so after any apply method exactly one of the four choice flags is true. It then cancels both
	 * alarm actions and schedules the periodic action with frequency 1.
	 */
	final void applyDayUpdate(PreferenceStore store){
		UserSettings.getInstance(appContext).putFlag("dm_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_day_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_week_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_month_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_no_auto_update", false);

        Logger.debug(this,
                "AutoupdateSettingActivity cancel old autoupdate time ");
        // Both actions are cancelled whichever frequency was active before, because the previous
        // choice is not looked up here.
        AutoUpdateAlarm.cancelDMAlarm("android.action.autoUpdate");
        AutoUpdateAlarm.cancelDMAlarm("android.action.longNoAutoUpdate");

        Logger
                .debug(this,
                        "AutoupdateSettingActivity start day autoupdate time ");
        // The number passed is the frequency value: 1 here, 7 for week, 30 for month and 30 for
        // the long-no-update action.
        AutoUpdateAlarm.scheduleAlarmByFrequency("android.action.autoUpdate", 1,
                store);
        // The choice is also recorded by name in the PreferenceStore, separate from the boolean
        // flags in UserSettings; both stores are written on each selection.
        store.saveStringKey("autoUpdateFrequency", "day");
        }
	/**
	 * Same sequence as applyDayUpdate, with the week flag set, frequency 7 and the saved name
	 * "week".
	 */
	final void applyWeekUpdate(PreferenceStore store){
		UserSettings.getInstance(appContext).putFlag("dm_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_week_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_day_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_month_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_no_auto_update", false);

        Logger.debug(this,
                "AutoupdateSettingActivity cancel old autoupdate time ");
        AutoUpdateAlarm.cancelDMAlarm("android.action.autoUpdate");
        AutoUpdateAlarm.cancelDMAlarm("android.action.longNoAutoUpdate");

        Logger.debug(this,
                "AutoupdateSettingActivity start week autoupdate time ");
        AutoUpdateAlarm.scheduleAlarmByFrequency("android.action.autoUpdate", 7,
                store);
        store
                .saveStringKey("autoUpdateFrequency",
                        "week");

        }
	/**
	 * Same sequence as applyDayUpdate, with the month flag set, frequency 30 and the saved name
	 * "month".
	 */
	final void applyMonthUpdate(PreferenceStore store){
		UserSettings.getInstance(appContext).putFlag("dm_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_month_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_week_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_day_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_no_auto_update", false);

        Logger.debug(this,
                "AutoupdateSettingActivity cancel old autoupdate time ");
        AutoUpdateAlarm.cancelDMAlarm("android.action.autoUpdate");
        AutoUpdateAlarm.cancelDMAlarm("android.action.longNoAutoUpdate");

        Logger.debug(this,
                "AutoupdateSettingActivity start month autoupdate time ");
        AutoUpdateAlarm.scheduleAlarmByFrequency("android.action.autoUpdate", 30,
                store);
        store
                .saveStringKey("autoUpdateFrequency",
                        "month");
        }
	/**
	 * Turns auto-update off by clearing the master flag and every frequency flag while setting the
	 * no-update flag. After cancelling both alarms it schedules the longNoAutoUpdate action
	 * instead of the periodic one, with frequency 30, so an alarm is still set when the user picks
	 * never.
	 */
	final void applyNoUpdate(PreferenceStore store){
		UserSettings.getInstance(appContext).putFlag("dm_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_no_auto_update", true);
        UserSettings.getInstance(appContext).putFlag("dm_week_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_month_auto_update", false);
        UserSettings.getInstance(appContext).putFlag("dm_day_auto_update", false);

        
        Logger.debug(this,
                "AutoupdateSettingActivity cancel old longNoUpdate time ");
        AutoUpdateAlarm.cancelDMAlarm("android.action.autoUpdate");
        AutoUpdateAlarm.cancelDMAlarm("android.action.longNoAutoUpdate");

        Logger.debug(this,
                "AutoupdateSettingActivity set new longNoUpdate time ");

        AutoUpdateAlarm.scheduleAlarmByFrequency(
                "android.action.longNoAutoUpdate", 30, store);
        store.saveStringKey("autoUpdateFrequency",
                "noUpdate");
        }
	/**
	 * Inflates the radio-group layout without a parent, passes it through LayoutScaler and
	 * installs the result as the content view; "layout_inflater" is the value of
	 * Context.LAYOUT_INFLATER_SERVICE. The findViewById calls in update depend on this having run.
	 */
	@Override 
    public void initialize() 
    {   
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        activity.setContentView(new LayoutScaler(activity).scaleLayouts(inflater.inflate(R.layout.autoupdate_radiogroup, null)));
    }
	/**
	 * Only caches view references; it changes no checked state and attaches no listener.
	 */
	@Override 
    public void update() 
    {
        radioDay = (RadioButton)activity.findViewById(R.id.RadioButton_day);
        radioWeek = (RadioButton)activity.findViewById(R.id.RadioButton_week);
        radioMonth = (RadioButton)activity.findViewById(R.id.RadioButton_month);
        radioNoUpdate = (RadioButton)activity.findViewById(R.id.RadioButton_never);
        frequencyGroup = (RadioGroup)activity.findViewById(R.id.setting_auto_update_frequency_radiogroup);
       
    }
	/**
	 * Reloads the config for each of the four buttons and checks or unchecks each by its own flag.
	 * If the listener is not yet attached when this runs, these setChecked calls do not reach the
	 * apply methods.
	 */
	@Override 
    public void show() 
    {
	     if (UserSettings.getInstance(this.activity).loadConfig().dayAutoUpdate){
	    	radioDay.setChecked(true);
	     }else{
	    	radioDay.setChecked(false);
	     }
	     // Unlike the other three branches, a saved weekly choice also cancels both alarms,
	     // schedules frequency 7 again and re-saves "week". Each showing of the screen with week
	     // selected therefore restarts that alarm.
	     if (UserSettings.getInstance(this.activity).loadConfig().weekAutoUpdate){
	    	radioWeek.setChecked(true);
	        // a checked weekly setting re-schedules the weekly alarm
	        PreferenceStore store = ZdmConfiguration.getInstance2(App.getInstance()
	  	              .getApplicationContext());
        
	        Logger.debug(this,
	             "AutoupdateSettingActivity initCheckBox " +
	             " set week auto update ");
        
	        AutoUpdateAlarm.cancelDMAlarm("android.action.autoUpdate");
	        AutoUpdateAlarm.cancelDMAlarm("android.action.longNoAutoUpdate");
	        Logger
	             .debug(this,
	                     "AutoupdateSettingActivity start week autoupdate time ");
	        AutoUpdateAlarm.scheduleAlarmByFrequency("android.action.autoUpdate", 7,
	             store);
	        store.saveStringKey("autoUpdateFrequency", "week");
	     }else{
	    	 radioWeek.setChecked(false);
	     }
	     if (UserSettings.getInstance(this.activity).loadConfig().monthAutoUpdate){
	    	 radioMonth.setChecked(true);
	     }else{
	    	 radioMonth.setChecked(false);
	     }
	     if (UserSettings.getInstance(this.activity).loadConfig().noAutoUpdate){
	    	 radioNoUpdate.setChecked(true);
	     }else{
	    	 radioNoUpdate.setChecked(false);
	     }
       
     }
	/**
	 * Until this runs, checking a button saves nothing. Each call installs a fresh listener, which
	 * replaces any earlier one on the group.
	 */
	@Override 
    public void dismiss() 
    {
		frequencyGroup.setOnCheckedChangeListener(new AutoUpdateRadioListener(this));
	}

}
