/*
 * Shows a modal alert for a DialogSession on the calling thread and blocks there until the alert
 * is dismissed. The dialog is built on the activity from the UI manager's callback, with OK and
 * cancel listeners that receive this presenter. When a timeout is given, a posted
 * DismissDialogRunnable closes the dialog and cancels and finishes the session.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.activity.ActivityCallback;
import com.talletia.zdm.application.App;
import com.talletia.zdm.dialog.AbstractUserDialog;
import com.talletia.zdm.dialog.AlertListener;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.log.Logger;

public class AlertDialogPresenter extends AbstractUserDialog implements AlertListener {
   public AlertDialogPresenter(DialogSession session) {
      super();
      this.session = session;
   }

   protected AlertDialog.Builder buildDialog(String title, String message) {
      ActivityCallback callback = App.getInstance().getComponent().getController().getUiManager().getActivityCallback();
      // The callback context must be an Activity, or this cast throws.
      AlertDialog.Builder builder = new AlertDialog.Builder((Activity)callback.getContext(), 1);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton("OK", new OkClickListener(this));
      builder.setNegativeButton("CANCLE", new CancelClickListener2(this));
      return builder;
   }

   protected void startTimeoutCountdown(int timeout, AlertDialog dialog) {
      // No countdown is posted once the session is already closed.
      if(!this.session.isClosed()) {
         DismissDialogRunnable dismissTask = new DismissDialogRunnable(this, dialog);
         this.postDelayed(timeout, dismissTask);
      }

   }

   @Override
   public void onStateChanged(DialogSession session) {
   }

   @Override
   public void showAlertWithTimeout(String title, String message, String buttonLabel, int timeout) {
      // Looper.prepare throws if the thread already has a Looper, so the caller must be a thread
      // without one, not the main thread.
      Looper.prepare();
      AlertDialog.Builder dialogBuilder = this.buildDialog(title, message);
      AlertDialog dialog = dialogBuilder.create();
      // Quitting this looper on dismiss ends the Looper.loop below, which is what lets the method
      // return.
      final Looper looper = Looper.myLooper();
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface d) {
            looper.quit();
         }
      });
      dialog.show();
      Logger.info(this, "zdm_alert_test: timeout = " + timeout);
      // -1 means no timeout: the dialog stays until the user answers.
      if(timeout != -1) {
         this.startTimeoutCountdown(timeout, dialog);
      }

      Looper.loop();
   }
}
