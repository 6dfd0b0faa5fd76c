/*
 * Consumes the search key in the dialog by returning true so nothing else reacts to it. Other keys
 * return false and fall through to the dialog's normal key processing.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.zdm.log.Logger;

class YesNoKeyListenerFourth implements DialogInterface.OnKeyListener {

    final AndroidDisplayManager2 owner;

    YesNoKeyListenerFourth(final AndroidDisplayManager2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Logger.debug(this, "askYesNoQuestion onKeyListener!");
            return true;
        }
        return false;
    }
}
