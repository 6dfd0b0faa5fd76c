/*
 * Starts the action on a new thread for both dialog and view clicks, with no effect when the
 * action is null. Only a dialog click also sets the static toSetting flag first.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class WifiFlagClickListener implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener
{
    private Runnable           action;
    final AndroidDisplayManager2  owner;

    public WifiFlagClickListener(AndroidDisplayManager2 androiddisplaymanager2, Runnable runnable, Boolean flag)
    {
        owner = androiddisplaymanager2;
        action = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        // The flag is set before the thread starts, so the action thread already sees it as true.
        AndroidDisplayManager2.toSetting = true;
        if (action != null)
            new Thread(action).start();
    }

    @Override
    public void onClick(View v)
    {
        if (action != null)
            new Thread(action).start();
    }
}
