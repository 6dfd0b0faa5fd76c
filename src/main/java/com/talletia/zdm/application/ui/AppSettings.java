package com.talletia.zdm.application.ui;

/**
 * The user's update flags as UserSettings.loadConfig reads them from the "usersetting"
 * preferences; loadConfig refreshes one instance per UserSettings.
 */
public class AppSettings {

    final UserSettings owner;

    /** dm_auto_update */
    public boolean autoUpdate;
    /** dm_day_auto_update, dm_week_auto_update, dm_month_auto_update, dm_no_auto_update */
    public boolean dayAutoUpdate;
    public boolean weekAutoUpdate;
    public boolean monthAutoUpdate;
    public boolean noAutoUpdate;
    /** auto_update_when_wifi_open */
    public boolean wifiAutoUpdate;
    /** auto_update_when_cmcc_wifi_open */
    public boolean cmccWifiAutoUpdate;
    /** isWifiOnly */
    public boolean wifiOnly;
    /** wifi_mandory_download_and_update */
    public boolean wifiMandatoryUpdate;
    /** Read by AutoUpdateAlarm; no key of usersetting sets it, so it stays false. */
    public boolean forceAutoUpdate;

    AppSettings(UserSettings owner) {
        this.owner = owner;
    }
}
