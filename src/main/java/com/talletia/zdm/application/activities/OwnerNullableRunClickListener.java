/*
 * Dialog click listener that runs its action synchronously on the UI thread that delivers the
 * click, whichever item was chosen. A null action makes the click a no-op.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class OwnerNullableRunClickListener implements android.content.DialogInterface.OnClickListener
{
    final AndroidDisplayManager2 owner;

    final Runnable action;

    OwnerNullableRunClickListener(AndroidDisplayManager2 androiddisplaymanager2,
            Runnable runnable)
    {
        owner = androiddisplaymanager2;
        action = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        if (action != null)
            action.run();
    }
}
