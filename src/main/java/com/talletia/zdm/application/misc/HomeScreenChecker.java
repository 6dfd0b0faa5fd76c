/*
 * Decides whether the home screen or this app is in front by looking at the base activity of the
 * top running task. It compares that activity with the one that resolves the HOME intent, or its
 * package with this app's package. A polling helper blocks until the lenient home check succeeds.
 */
package com.talletia.zdm.application.misc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

import java.util.List;

public class HomeScreenChecker {
	private static String TAG = "HomeScreen";

    public static boolean isOnHomeScreen(Context context) {
    	return checkHomeScreen(context, false);
	}

	/**
	 * In strict mode, only the home activity itself counts. Otherwise a top task whose base
	 * package starts with com.android.settings also counts as the home screen.
	 */
	private static boolean checkHomeScreen(Context context, boolean strict) {
    	boolean isHomeScreen = false;
    	
    	Intent startMain = new Intent(Intent.ACTION_MAIN, null);
    	startMain.addCategory(Intent.CATEGORY_HOME);
    	ComponentName cn = startMain.resolveActivity(
    			context.getPackageManager());
    	
    	ActivityManager am   = (ActivityManager) context.
    			getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the single top task is asked for, and the checks below read its base activity.
    	List<RunningTaskInfo> ti = am.getRunningTasks(1);
    	
    	if(strict) {
    		if(cn.equals(ti.get(0).baseActivity)) {
    			isHomeScreen = true;
    		}
    	} else {
	    	if(cn.equals(ti.get(0).baseActivity)) {
				isHomeScreen = true;
			} else {
				String packageStr = "com.android.settings";
				if(ti.get(0).baseActivity.getPackageName().startsWith(packageStr)) {
					isHomeScreen = true;
				}
			}
    	}
    	if(isHomeScreen) {
		  Logger.debug(TAG,"Found home screen");
    	} else {
    	  Logger.debug(TAG,"Not Homescreen");
    	}
    	return isHomeScreen;
	}

	public static boolean isHomeScreenStrict(Context context) {
    	return checkHomeScreen(context, true);
    }
    
    /**
     * Compares by prefix, so any package whose name starts with this app's package name also
     * counts as in front.
     */
    public static boolean isAppInFront(Context context) {
    	boolean status = false;
    	ActivityManager am   = (ActivityManager) context.
    			getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningTaskInfo> ti = am.getRunningTasks(1);
    	
    	if(ti.get(0).baseActivity.getPackageName().startsWith(
    			context.getPackageName())) {
    		status = true;
    		Logger.info(TAG,"Found Application Screen in front.");
    	} else {
    		Logger.info(TAG,"Not application screen in front.");
    	}
    	return status;
    }
    
    /**
     * Blocks the calling thread, checking every 30 seconds, until the lenient home check passes.
     * An interrupt is caught and the loop goes on, so the method only returns once home is found,
     * and it always returns true.
     */
    public static boolean waitForHomeScreen(Context context) {
    	boolean status = true;
    	while(!isOnHomeScreen(context)) {
    		try {
				Logger.debug(TAG, "checkForHomeScreenAndPhoneCall...Sleeping....");
		        Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	Logger.debug(TAG, 
    			"checkForHomeScreenAndPhoneCall...Home Screen detected..." +
    			"next breakpoint should be in UpdateScreen::onCreate()...."
    			);
    	
    	return status;
    }
}
