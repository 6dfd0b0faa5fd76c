/*
 * Shows a text-entry AlertDialog over the current activity and reports the result through a
 * DialogSession. showInputDialog blocks its thread by running a Looper there until the dialog is
 * dismissed. OK stores the typed text as the response and completes the session, while Cancel
 * cancels and then completes it. A maximum other than -1 sets a timeout, after which the dialog
 * closes and the preset message becomes the response.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dialog.AbstractUserDialog;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.dialog.UserInputDialog;

public class InputDialog extends AbstractUserDialog implements UserInputDialog {
    /**
     * Preset text: shown in the field and reported as the response on timeout.
     */
    String message;

    public InputDialog(DialogSession session) {
        super();
        this.session = session;
    }

    /**
     * Does nothing; the session is fixed by the constructor.
     */
    @Override
    public void attachSession(DialogSession dialog) {

    }

    /**
     * Looper.prepare throws if the calling thread already has a Looper, so this must be called on
     * a thread without one. maximum is passed on as the timeout in seconds, and -1 means no
     * timeout.
     */
    @Override
    public void showInputDialog(String title, String message, int contentType, int inputFormat, int decimalDigits, int minimum, int maximum) {
        // The dialog runs its own message loop on the calling thread
        Looper.prepare();
        // Stored before building the dialog, since createInputDialog copies it into the text
        // field.
        this.message = message;

        AlertDialog.Builder builder = createInputDialog(title, inputFormat);

        AlertDialog dialog = builder.create();
        final Looper looper = Looper.myLooper();
        // Quitting the Looper on dismiss makes Looper.loop() return, whether the dialog closed
        // through OK, Cancel or the timeout.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                looper.quit();
            }
        });

        dialog.show();
        if (maximum != -1) scheduleDialogDismiss(maximum, dialog);
        Looper.loop();
    }

    /**
     * The parent is the current activity of the MMI controller's activity holder, cast to
     * Activity. The EditText sits in a FrameLayout at full width and starts out holding the preset
     * message.
     */
    protected AlertDialog.Builder createInputDialog(String title, int inputFormat) {
        Activity parentActivity = ((Activity) App.getInstance().getDmClient().getEngine().getMmiController().getActivityHolder().getCurrentActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        final EditText input = new EditText(parentActivity);
        input.setGravity(Gravity.LEFT);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout frame = new FrameLayout(parentActivity);
        frame.addView(input, lp);
        input.setText(message);
        // An input format of 'P' masks the typed text as a password.
        if ((char) inputFormat == 'P') {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        builder.setTitle(title);
        builder.setView(frame);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The response is set before complete so that the completed session already holds
                // the text.
                session.setResponse(input.getText().toString());
                session.complete();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                session.cancel();
                session.complete();
            }
        });
        return builder;

    }

    // On timeout the dialog is closed and the preset text is reported as the response
    protected void scheduleDialogDismiss(int delaySeconds, final AlertDialog dialog) {
        // Checked when scheduling and again when the timer fires; a completed session is left as is.
        if (!session.isCompleted()) {
            runDelayed(delaySeconds, new Runnable() {
                public void run() {
                    if (session.isCompleted()) return;
                    dialog.dismiss();
                    session.setResponse(message);
                    // The timed-out mark is set before complete, alongside the preset response.
                    session.markTimedOut();
                    session.complete();
                }
            });
        }
    }
}
