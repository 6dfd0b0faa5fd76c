/*
 * Dialog key listener that consumes the search key and leaves every other key to the dialog's
 * default handling.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.zdm.log.Logger;

class AskKeyListener3 implements DialogInterface.OnKeyListener {
   final AndroidDisplayManager owner;

   AskKeyListener3(AndroidDisplayManager displayManager) {
      this.owner = displayManager;
   }

   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean consumed = false;
      // swallow the search key while the question is shown
      if(keyCode == KeyEvent.KEYCODE_SEARCH) {
         Logger.error(this, "askYesNoQuestion onKeyListener!");
         consumed = true;
      }

      // True tells the dialog the key is handled; there is no action filter, so the press and the
      // release are each consumed and logged.
      return consumed;
   }
}
