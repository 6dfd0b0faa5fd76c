/*
 * A single shared factory that picks the display manager type from the app's launcher activity, as
 * found by LauncherActivityResolver, and keeps the manager it last created in a field.
 */
package com.talletia.zdm.application.activities;

import android.content.Context;

import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.log.Logger;

public class DisplayManagerFactory
{
    private static DisplayManagerFactory instance = new DisplayManagerFactory();

    AndroidDisplayManager displayManager;

    public static DisplayManagerFactory getInstance()
    {
        return instance;
    }

    public AndroidDisplayManager createDisplayManager(Context context)
    {
    	Class<SystemUpdateActivityUI> launcherActivity = SystemUpdateActivityUI.class;
        Class<?> defaultActivity = LauncherActivityResolver.findLauncherActivity(context);
        // SystemUpdateActivityUI selects AndroidDisplayManager and MainActivity selects
        // AndroidDisplayManager2. Any other result, including null, falls through to
        // AndroidDisplayManager, because equals(null) is false.
        if(launcherActivity.equals(defaultActivity))
        {
            Logger.debug(this, "lancherActivity is SystemUpdateActivity");
            displayManager = new AndroidDisplayManager(context);
        }
        else if(MainActivity.class.equals(defaultActivity))
        {
            Logger.debug(this, "lancherActivity is MainActivity");
            displayManager = new AndroidDisplayManager2(context);
        }
        else
        {
            Logger.error(this, "unknown LancherActivity,use default controller");
            displayManager = new AndroidDisplayManager(context);
        }
        // Each call builds a new instance and overwrites the stored one.
        return displayManager;

    }
}
