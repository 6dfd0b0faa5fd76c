/*
 * Decides whether the foreground task is the home screen by comparing its base activity with the
 * default launcher, the activity that a MAIN intent in the HOME category resolves to. The lenient
 * check also accepts a task whose package starts with com.android.settings, while the strict check
 * accepts the launcher only. waitForHomeScreen polls the lenient check. A separate check tests the
 * foreground package against a fixed prefix.
 */
package com.talletia.zdm.application.dd;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

import java.util.List;

/**
 * This code determines whether or not the user is looking at the home screen.
 */
public class HomeScreenChecker {
    private static String TAG = "HomeScreen";

    public static boolean isHomeScreenShowing(Context context) {
        return checkHomeScreen(context, false);
    }

    /**
     * getRunningTasks(1) returns the most recent task first, so index 0 is the task in front;
     * strict selects which of the two checks applies.
     */
    private static boolean checkHomeScreen(Context context, boolean strict){
        boolean isHomeScreen = false;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ComponentName defaultLauncher = homeIntent.resolveActivity(context.getPackageManager());

        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);

        if (strict) {
            isHomeScreen = defaultLauncher.equals(tasks.get(0).baseActivity);
        } else {
            if (defaultLauncher.equals(tasks.get(0).baseActivity) || tasks.get(0).baseActivity.getPackageName().startsWith("com.android.settings")) {
                isHomeScreen = true;
            }
        }
        if (isHomeScreen) {
            Logger.info(TAG, "Found home screen");
        } else {
            Logger.info(TAG, "Not Homescreen");
        }
        return isHomeScreen;
    }

    /**
     * Checks to see if the task is the default launcher
     */
    public static boolean isHomeScreenStrict(Context context) {
        return checkHomeScreen(context, true);
    }

    /**
     * Returns true when the foreground task's base package starts with a fixed prefix.
     */
    public static boolean isApplicationScreenInFront(Context context) {

        boolean isAppScreen = false;

        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        String homeChooser = tasks.get(0).baseActivity.getPackageName();
        if (homeChooser.startsWith("com.innopath")) {
            Logger.debug(TAG, "Found Application Screen in front.");
            isAppScreen = true;
        } else {
            Logger.debug(TAG, "Not application screen in front.");
        }
        return isAppScreen;
    }

    /**
     * Blocks the calling thread, sleeping 30 seconds after each failed check. An interrupt is
     * logged and the loop goes on, so the method returns true only once the home screen shows and
     * never returns false.
     */
    public static boolean waitForHomeScreen(Context context) {

        while (!isHomeScreenShowing(context)) {
            int sleep = 30000;
            try {
                Logger.info(TAG, "checkForHomeScreenAndPhoneCall...Sleeping....");
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.info(TAG, "checkForHomeScreenAndPhoneCall...Home Screen detected...next breakpoint should be in UpdateScreen::onCreate()....");
        return true;
    }
}
