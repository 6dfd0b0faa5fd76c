/*
 * Singleton factory that picks the UI controller implementation from the activity that the
 * launcher resolver reports for the context. It stores the new controller in a field and returns
 * it.
 */
package com.talletia.zdm.application.session;

import android.content.Context;

import com.talletia.zdm.api.ActivityCallback;
import com.talletia.zdm.api.DmConfig;
import com.talletia.zdm.api.DmUiCallback;
import com.talletia.zdm.application.activities.SystemUpdateActivity;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.log.Logger;

public class ControllerFactory2 {
    private static ControllerFactory2 instance = new ControllerFactory2();

    /**
     * Last controller built by createController; each call overwrites it.
     */
    DmUiCallback controller;

    public static ControllerFactory2 getInstance() {
        return instance;
    }

    public DmUiCallback createController(Context context, DmConfig config, ActivityCallback activity) {
        Class<SystemUpdateActivity> updateActivity = SystemUpdateActivity.class;
        // The resolved class is compared with equals, so a null result from the resolver falls
        // through to the else branch.
        Class lancherActivity = LauncherActivityResolver.findLauncherActivity(context);
        if (updateActivity.equals(lancherActivity)) {
            Logger.info(this, "lancherActivity is SystemUpdateActivity");
            controller = new AndroidMmiController2(context, config, null);
        } else if (MainActivity.class.equals(lancherActivity)) {
            Logger.info(this, "lancherActivity is MainActivity");
            controller = new AndroidMmiController(context, config, null);
        } else {
            Logger.error(this, "unknown LancherActivity,use default controller");
            // Any other launcher activity gets the same AndroidMmiController2 type as the
            // SystemUpdateActivity case. In every branch the activity parameter goes unused, and
            // null is passed instead.
            controller = new AndroidMmiController2(context, config, null);
        }
        return controller;
    }
}
