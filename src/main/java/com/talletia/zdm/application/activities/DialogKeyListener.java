/*
 * Key listener for dialogs that marks the search key as handled and leaves every other key to the
 * dialog's default processing.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.talletia.zdm.log.Logger;

/**
 * Swallows the search key so it does not close the dialog.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener
{
  private final AndroidDisplayManager owner;

  DialogKeyListener(AndroidDisplayManager owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean bReturn = false;
    // A true result consumes the event. False hands the key, including back, to the dialog's usual
    // handling.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      Logger.error(this,"askYesNoQuestion onKeyListener!");
      bReturn = true;
    }
    return bReturn;
  }
}
