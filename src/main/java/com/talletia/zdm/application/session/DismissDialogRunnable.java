package com.talletia.zdm.application.session;

import android.app.AlertDialog;

/**
 * Posted by AlertDialogPresenter when its timeout elapses. It dismisses the dialog, which quits
 * the presenter's Looper, then cancels and finishes the presenter's session.
 */
class DismissDialogRunnable implements Runnable {
   final AlertDialog dialog;
   final AlertDialogPresenter presenter;

   DismissDialogRunnable(AlertDialogPresenter presenter, AlertDialog dialog) {
      this.presenter = presenter;
      this.dialog = dialog;
   }

   @Override
   public void run() {
      this.dialog.dismiss();
      this.presenter.session.cancel();
      this.presenter.session.finish();
   }
}
