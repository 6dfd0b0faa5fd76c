/*
 * Names the screens that ActivityLauncher can open; each constant maps to one activity class.
 */
package com.talletia.zdm.heartyservice.ui;

public enum ActivityType {
    HS_MAIN_ACTIVITY,
    HS_TCARD_UPDATE_ACTIVITY,
    HS_MSG_ACTIVITY,
    HS_STATUS_ACTIVITY,
    HS_UPDATE_SETTINGS_ACTIVITY,
    HS_PKG_CHECKER_ACTIVITY,
    HS_NETWORK_UPDATE_ACTIVITY
}
