/*
 * Dialog key listener that consumes the search key and lets every other key reach the dialog's
 * default handling.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.talletia.zdm.log.Logger;

/**
 * Swallows the search key so it does not close the dialog.
 */
class SearchKeyListener implements DialogInterface.OnKeyListener
{
  private final AndroidDisplayManager owner;

  SearchKeyListener(AndroidDisplayManager owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean bReturn = false;
    // True marks the search-key event as handled. False hands other keys back to the dialog's
    // usual processing.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      Logger.error(this,"askYesNoQuestion onKeyListener!");
      bReturn = true;
    }
    return bReturn;
  }
}
