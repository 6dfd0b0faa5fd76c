/*
 * Click listener that works for both dialog buttons and plain views. Either kind of click starts
 * the action on a new thread, so the UI thread returns at once. A null action makes every click do
 * nothing.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class RunnableThreadClickListener implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener
{
    private Runnable           action;
    final AndroidDisplayManager2  owner;

    public RunnableThreadClickListener(AndroidDisplayManager2 androiddisplaymanager2, Runnable runnable)
    {
        owner = androiddisplaymanager2;
        action = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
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
