/*
 * Dialog key filter that consumes the search key and passes all other keys through to the dialog's
 * normal handling.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.talletia.zdm.log.Logger;

/**
 * Swallows the search key so it does not close the dialog.
 */
class QuestionKeyListener implements DialogInterface.OnKeyListener
{
  private final AndroidDisplayManager owner;

  QuestionKeyListener(AndroidDisplayManager owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean bReturn = false;
    // Returning true marks the search key as handled, while false lets the dialog process any
    // other key itself.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      Logger.error(this,"askYesNoQuestion onKeyListener!");
      bReturn = true;
    }
    return bReturn;
  }
}
