/*
 * Key filter for dialogs that consumes the search key and passes every other key on to the
 * dialog's normal handling.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.talletia.zdm.log.Logger;

/**
 * Swallows the search key so it does not close the dialog.
 */
class AskYesNoKeyListener implements DialogInterface.OnKeyListener
{
  private final AndroidDisplayManager owner;

  AskYesNoKeyListener(AndroidDisplayManager owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean bReturn = false;
    // Returning true tells Android the event is handled, while false lets the dialog's default key
    // handling see it.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      Logger.error(this,"askYesNoQuestion onKeyListener!");
      bReturn = true;
    }
    return bReturn;
  }
}
