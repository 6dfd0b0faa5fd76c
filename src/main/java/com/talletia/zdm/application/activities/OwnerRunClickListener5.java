/*
 * Dialog button listener that runs its stored action synchronously when clicked, whichever button
 * was pressed.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class OwnerRunClickListener5 implements android.content.DialogInterface.OnClickListener
{
    final AndroidDisplayManager2 owner;

    final Runnable action;

    OwnerRunClickListener5(AndroidDisplayManager2 androiddisplaymanager2,
            Runnable runnable1)
    {
        owner = androiddisplaymanager2;
        action = runnable1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The action must be non-null, because it is run without a check.
        action.run();
    }
}
