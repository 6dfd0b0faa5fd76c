/*
 * Works as a launch router with no screen of its own: onCreate starts the screen that matches the
 * update session's state and then finishes. It first finishes any activity registered with the
 * controller's UI callback and handles reminder launches given by the nextlaunch extra. Otherwise
 * it picks the mode stored in ZdmConfiguration under RUNNING_ACTIVITY_KEY. The download and
 * install modes fall back to UIProjectActivity when the controller has no active download or
 * pending install.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.zdm.application.actions.DownloadUiController;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

public class MainActivity extends Activity {

    public static final String POSITIVE_RUNABLE = "POSITIVE_RUNABLE";
    public static final String NEGATIVE_RUNABLE = "NEGATIVE_RUNABLE";
    public static final String NEUTRAL_RUNABLE = "NEUTRAL_RUNABLE";
    public static final String RUNNING_ACTIVITY_KEY = "running_activity";
    public static final int REQUEST_CODE = 0x000b;
    public static final int DELAY_MS = 3000;
    /**
     * These values, stored under RUNNING_ACTIVITY_KEY, choose the screen that onCreate opens; any
     * other value opens UIProjectActivity.
     */
    public static final int MODE_UI = 0x0000;
    public static final int MODE_DOWNLOAD = 0x0001;
    public static final int MODE_INSTALL = 0x0002;

    /**
     * Set while the backup app was started from the download confirmation; the mandatory
     * countdown then does not start the download by itself.
     */
    private static boolean skipLaunch = false;

    public static void setSkipLaunch(boolean skip) {
        skipLaunch = skip;
    }

    public static boolean isSkipLaunch() {
        return skipLaunch;
    }

    /**
     * Reads the stored mode on every call, so the switch sees the value written earlier in
     * onCreate.
     */
    private int getRunningActivity() {
        ZdmConfiguration preserver = ZdmConfiguration.getInstance2(getApplicationContext());
        return preserver.getIntValue(RUNNING_ACTIVITY_KEY);
    }

    private void startUIProjectActivity() {
        Intent intent = new Intent(this, UIProjectActivity.class);
        // NEW_TASK combined with REORDER_TO_FRONT brings an existing instance of the screen
        // forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The download screen opens only when a download session exists and is downloading, and it
     * receives this intent's extras if there are any; otherwise the general screen opens.
     */
    private void startDownloadActivity() {
        App stateHolder = App.getInstance();
        AppInitializer appCompontent = stateHolder.getEngine();
        FumoSessionController engine = appCompontent.getController();
        if (engine.hasDownloadSession() && engine.isDownloading()) {
            Intent intent = new Intent(this, DownloadActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            startUIProjectActivity();
        }        
        
    }

    /**
     * A pending install opens the install screen through its intent action; otherwise the general
     * screen opens.
     */
    private void startInstallActivity() {
        App action = App.getInstance();
        AppInitializer appCompontent = action.getEngine();
        FumoSessionController engine = appCompontent.getController();
        if (engine.isInstallPending()) {            
            startActivity(new Intent("com.talletia.zdm.InstallActivity"));
        } else {
            startUIProjectActivity();
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(this, "MainActivity onCreate");
        super.onCreate(savedInstanceState);
        App stateHolder = App.getInstance();
        AppInitializer appCompontent = stateHolder.getEngine();
        FumoSessionController engine = appCompontent.getController();
        DownloadUiController uiCallback = engine.getUiCallback();
        // An activity still registered with the UI callback is finished, so the screen started
        // below takes its place.
        if (uiCallback.getActivityCallback() != null) {
            ((Activity) uiCallback.getActivityCallback().getActivity()).finish();
        }

        // Reminders of an install put off: 3 (AlarmReceiver, a done notification) brings back the
        // install prompt while an install is put off, 5 the prompt with its reminder (as
        // "android.action.reminder.me.later.newapp" opens it).
        int nextLaunch = getIntent().getIntExtra("nextlaunch", 0);
        // For example, nextlaunch 3 without a delayed install, or a missing extra read as 0, skips
        // this branch and reaches the mode routing below; 5 always opens the reminder action.
        if ((nextLaunch == 3 && engine.isDelayInstall()) || nextLaunch == 5) {
            startActivity(new Intent(nextLaunch == 3 ? "com.talletia.zdm.InstallActivity"
                    : "android.action.reminder.start.installActivity"));
            finish();
            return;
        }

        // A pending install overrides the stored mode, and MODE_INSTALL is written back to the
        // configuration before routing.
        if (engine.isInstallPending()) {
            ZdmConfiguration.getInstance2(this).putInt(RUNNING_ACTIVITY_KEY, MODE_INSTALL);
        }

        Logger.info(this, "the Activity to start : " + getRunningActivity());
        switch (getRunningActivity()) {
            case MODE_UI:
                startUIProjectActivity();
                break;
            case MODE_DOWNLOAD:
                startDownloadActivity();
                break;
            case MODE_INSTALL:
                startInstallActivity();
                break;
            default:
                startUIProjectActivity();
                break;

        }
        // This activity finishes after routing on every path, so it never stays open behind the
        // screen it started.
        finish();

    }

    @Override
    protected void onResume() {
        Logger.info(this, "MainActivity onResume");
        super.onResume();

    }

}
