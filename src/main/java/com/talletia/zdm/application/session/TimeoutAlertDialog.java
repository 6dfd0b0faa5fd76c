/*
 * AlertHandler that shows a blocking alert on the current activity and runs a Looper on the
 * calling thread until the dialog is dismissed. Pressing OK confirms and finishes the session.
 * With a timeout other than -1, the base class schedules DismissDialogTask, which ends the session
 * unconfirmed.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.api.ActivityCallback;
import com.talletia.zdm.application.App;
import com.talletia.zdm.dialog.AbstractUserDialog;
import com.talletia.zdm.dialog.AlertHandler;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.log.Logger;

public class TimeoutAlertDialog extends AbstractUserDialog implements AlertHandler {
    public TimeoutAlertDialog(DialogSession session) {
        this.session = session;
    }

    protected void startTimeout(int timeout, AlertDialog dlg) {
        scheduleTimeout(timeout, new DismissDialogTask(this, dlg));
    }

    @Override
    public void bindSession(DialogSession session) {
    }

    @Override
    public void showAlert(String title, String message, int timeout) {
        // Looper.prepare throws if the calling thread already has a Looper, so showAlert must run
        // on a thread without one, and only once per thread.
        Looper.prepare();
        ActivityCallback activityCallback = App.getInstance().getDmEngine().getSessionManager().getUiController().getActivityCallback();
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activityCallback.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogOkListener(this));
        AlertDialog dialog = builder.create();
        final Looper looper = Looper.myLooper();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Quitting here ends Looper.loop below, so showAlert returns once the dialog is
                // dismissed, whether by OK, by timeout or otherwise.
                looper.quit();
            }
        });
        dialog.show();
        Logger.info(this, "zdm_alert_test  timeout = " + timeout);
        // -1 means the alert stays until the user answers
        if (timeout != -1) {
            startTimeout(timeout, dialog);
        }
        Looper.loop();
    }
}
