/*
 * Chooses the activity class used as this app's launcher and the screen class that goes with it.
 * MainActivity is chosen when the app's own package declares an activity with that name, compared
 * case-insensitively; otherwise SystemUpdateActivity is chosen. The chosen name is then loaded by
 * reflection. getLauncherTargetClass maps SystemUpdateActivity to UpdateInfo and MainActivity to
 * HistoryForUpdate.
 */
package com.talletia.zdm.application.dd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.zdm.application.mmi.HistoryForUpdate;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.ui.UpdateInfo;
import com.talletia.zdm.log.Logger;

public class LauncherActivityResolver {

    private final static String SYSTEM_UPDATE_ACTIVITY_CLASS = "com.talletia.zdm.application.activities.SystemUpdateActivity";
    private final static String MAIN_ACTIVITY_CLASS = "com.talletia.zdm.application.mmi.MainActivity";

    public static Class findLauncherActivity(Context context) {

        String lancherActivity = SYSTEM_UPDATE_ACTIVITY_CLASS;
        try {
            // GET_ACTIVITIES fills pinfo.activities; any exception while reading them leaves the
            // SystemUpdateActivity default.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = pinfo.activities;
            for (int i = 0, len = activities.length; i < len; i++) {
                if (MAIN_ACTIVITY_CLASS.equalsIgnoreCase(activities[i].name)) {
                    lancherActivity = MAIN_ACTIVITY_CLASS;
                }
            }
            Logger.info("LancherActivity", "lancherActivity = "
                    + lancherActivity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Class lancherActivityClass = null;
        try {
            // If the class cannot be loaded, the error is logged and null is returned.
            lancherActivityClass = Class.forName(lancherActivity);
            Logger.info("LancherActivity",
                    "lancherActivityClass = "
                            + lancherActivityClass.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return lancherActivityClass;
    }

    public static Class getLauncherTargetClass(Context context) {
        Class targetClass = null;
        Class launcher = findLauncherActivity(context);
        // SystemUpdateActivity is matched by name because only its name string is referenced here;
        // a null launcher yields a null target.
        if (launcher != null && SYSTEM_UPDATE_ACTIVITY_CLASS.equals(launcher.getName())) {
            targetClass = UpdateInfo.class;
        } else if (MainActivity.class
                .equals(launcher)) {
            targetClass = HistoryForUpdate.class;
        }
        return targetClass;
    }
}
