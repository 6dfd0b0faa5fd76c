/*
 * Maps each screen type to the activity class that shows it, then starts that screen from any
 * Context, optionally with a Bundle of extras. One lazily created instance holds the map, which
 * the private constructor fills once; startScreen hands off to startScreenWithExtras with no
 * extras.
 */
package com.talletia.zdm.heartyservice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.zdm.application.ui.UpdateSetting;

import java.util.EnumMap;

public class ActivityLauncher {

    /**
     * Keyed by ActivityType; the constructor adds one entry for each of the seven enum values, so
     * every type resolves to a class.
     */
    private EnumMap<ActivityType, Class> screenActivities = new EnumMap<ActivityType, Class>(
            ActivityType.class);

    private static ActivityLauncher instance;

    private ActivityLauncher() {
        screenActivities.put(ActivityType.HS_MAIN_ACTIVITY, HeartyServiceMainActivity.class);

        screenActivities.put(ActivityType.HS_TCARD_UPDATE_ACTIVITY, HeartyServiceTCardUpdateActivity.class);
        
        screenActivities.put(ActivityType.HS_MSG_ACTIVITY, HeartyServiceMsgActivity.class);

        screenActivities.put(ActivityType.HS_STATUS_ACTIVITY, HeartyServiceStatusActivity.class);

        screenActivities.put(ActivityType.HS_UPDATE_SETTINGS_ACTIVITY, UpdateSetting.class);

        screenActivities.put(ActivityType.HS_PKG_CHECKER_ACTIVITY, HeartyServicePkgCheckerActivity.class);

        screenActivities.put(ActivityType.HS_NETWORK_UPDATE_ACTIVITY, HeartyServiceNetworkUpdateActivity.class);
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static ActivityLauncher getInstance() {
        if (instance == null) {
            instance = new ActivityLauncher();
        }

        return instance;
    }

    public void startScreen(Context context, ActivityType type) {
        startScreenWithExtras(context, type, null);
    }

    public void startScreenWithExtras(Context context, ActivityType type, Bundle extras) {
        Intent intent = new Intent(context, screenActivities.get(type));
        // NEW_TASK lets callers pass a non-Activity context, such as the application object, which
        // Android requires when starting an activity from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        
        context.startActivity(intent);
    }
}
