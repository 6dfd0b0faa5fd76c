/*
 * Picks the display manager type from the device's resolved launcher activity class and hands out
 * one shared factory for doing so.
 */
package com.talletia.zdm.application.activities;

import android.content.Context;

import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.log.Logger;

public class ActivityControllerFactory {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static private ActivityControllerFactory instance = new ActivityControllerFactory();
    
    static public ActivityControllerFactory getInstance() {
        return instance;
    }

    AndroidDisplayManager controller;

    /**
     * SystemUpdateActivity or an unrecognised launcher, including null, gives
     * AndroidDisplayManager, and MainActivity gives AndroidDisplayManager2; each call replaces the
     * stored controller.
     */
    public AndroidDisplayManager createController(Context context) {
        Class<SystemUpdateActivity> systemUpdateClass = SystemUpdateActivity.class;
        Class launcherActivity = LauncherActivityResolver
                .findLauncherActivity(context);

        if (systemUpdateClass.equals(launcherActivity)) {
            Logger.debug(this, "lancherActivity is SystemUpdateActivity");
            controller = new AndroidDisplayManager(context);
        } else if (MainActivity.class.equals(launcherActivity)) {
            Logger.debug(this, "lancherActivity is MainActivity");
            controller = new AndroidDisplayManager2(context);
        } else {
            Logger.error(this, "unknown LancherActivity,use default controller");
            controller = new AndroidDisplayManager(context);
        }

        return controller;
    }

}
