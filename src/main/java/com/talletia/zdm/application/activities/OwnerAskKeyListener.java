/*
 * Key listener for a dialog that consumes only the search key; every other key returns false and
 * gets the dialog's normal handling.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.zdm.log.Logger;

class OwnerAskKeyListener implements DialogInterface.OnKeyListener
{
    final AndroidDisplayManager2 owner;

    OwnerAskKeyListener(AndroidDisplayManager2 androiddisplaymanager2)
    {
        owner = androiddisplaymanager2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean result = false;
        if ( keyCode == KeyEvent.KEYCODE_SEARCH )
        {
            Logger.error(this,"askYesNoQuestion onKeyListener!");
            // Returning true marks the event as handled, so the dialog's default search handling
            // is skipped.
            result = true;
        }
        return result;
    }
}
