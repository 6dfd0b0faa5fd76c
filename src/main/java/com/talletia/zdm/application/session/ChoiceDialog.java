/*
 * Shows a single-choice alert for a dialog session and blocks the calling thread until the alert
 * closes. showChoice drops the first item, builds the alert through buildChoiceDialog, and runs a
 * Looper on the current thread that the dismiss listener quits. The shared selectedIndex field is
 * written by the row listener and read by the OK and timeout paths, which pass it to the session.
 * The cancel path cancels the session instead.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dialog.AbstractUserDialog;
import com.talletia.zdm.dialog.DialogCallback;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.ui.ActivityCallback;
import com.talletia.zdm.log.Logger;

public class ChoiceDialog extends AbstractUserDialog
  implements DialogCallback
{
  /**
   * Row checked when the dialog opens and reported on OK or timeout; -1 leaves no row checked and
   * is reported unchanged if the user picks nothing.
   */
  Integer selectedIndex = Integer.valueOf(-1);

  public ChoiceDialog(DialogSession session) {
    this.session = session;
  }

  protected AlertDialog.Builder buildChoiceDialog(String title, String[] options)
  {
    ActivityCallback activity = App.getInstance().getDmController().getSessionManager().getActivityTracker().getCurrentActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity.getActivity());
    builder.setTitle(title);
    builder.setSingleChoiceItems(options, this.selectedIndex.intValue(), new ChoiceClickListener(this));

    builder.setPositiveButton("OK", new OkClickListener(this));

    builder.setNegativeButton("cancle", new CancelClickListener(this));

    return builder;
  }

  protected void scheduleDialogTimeout(int timeout, AlertDialog dialog) {
    if (!this.session.isAnswered())
      runAfterTimeout(timeout, new DismissDialogRunnable2(this, dialog));
  }

  @Override
  public void setSession(DialogSession session)
  {
  }

  @Override
  public void showChoice(String title, String[] items, String tpey, int timeout)
  {
    // Looper.prepare throws if the thread already has a Looper, so each call needs a thread
    // without one.
    Looper.prepare();
    if (tpey != null) {
      // tpey is parsed as an index into the shortened list, since the first item is removed below;
      // a non-numeric value throws NumberFormatException.
      this.selectedIndex = Integer.valueOf(Integer.parseInt(tpey));
    }
    for (String item : items) {
      Logger.info(this, "zdm_alert_test ++" + item);
    }
    // The first entry is not offered as a choice
    String[] newItems = new String[items.length - 1];
    for (int i = 0; i < newItems.length; i++) {
      newItems[i] = items[(i + 1)];
    }
    AlertDialog.Builder dlgBuilder = buildChoiceDialog(title, newItems);
    AlertDialog dialog = dlgBuilder.create();
    final Looper looper = Looper.myLooper();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        looper.quit();
      }
    });
    dialog.show();
    if (timeout != -1) {
      scheduleDialogTimeout(timeout, dialog);
    }
    // Blocks here until the dismiss listener quits the loop, for example after the timeout
    // runnable dismisses the dialog.
    Looper.loop();
  }
}
