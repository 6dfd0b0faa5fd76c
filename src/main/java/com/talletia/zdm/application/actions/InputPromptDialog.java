/*
 * Shows a modal text-input dialog on the calling thread and writes the answer into the shared
 * SessionState. onStatus prepares a Looper for the current thread, builds the dialog and may
 * schedule InputTimeoutTask. It then blocks in Looper.loop until the dialog is dismissed, and the
 * dismiss listener quits the loop. OK stores the typed text through InputConfirmListener, Cancel
 * clears the session through InputCancelListener, and the timeout stores defaultText and finishes
 * the session.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.task.StatusListener;

public class InputPromptDialog extends AbstractTimedTask implements StatusListener {
    /**
     * Initial field text, kept so the timeout task can store it as the answer.
     */
    String defaultText;

    public InputPromptDialog(SessionState sessionState) {
        this.session = sessionState;
    }

    @Override
    public void onStatus(String prompt, String initialValue, int maxXmlLength, int maxNonXmlLength, int minLength, int maxLength, int timeout) {
        // Looper.prepare throws if the thread already has a Looper. A quit Looper stays attached
        // to its thread, so onStatus works only once per thread and only on a thread that had no
        // Looper.
        Looper.prepare();
        defaultText = initialValue;
        // maxNonXmlLength serves only as the password marker in createInputDialog; minLength,
        // maxLength and maxXmlLength are not used here.
        AlertDialog.Builder builder = createInputDialog(prompt, maxNonXmlLength);
        final AlertDialog dialog = builder.create();
        final Looper looper = Looper.myLooper();
        // Every dismissal, whether by OK, Cancel or the timeout task, quits the loop so that
        // onStatus returns.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                looper.quit();
            }
        });
        dialog.show();
        // A timeout of -1 means no timer; any other value goes to startTimeout.
        if (timeout != -1) {
            startTimeout(timeout, dialog);
        }
        // Blocks here, dispatching dialog events on this thread, until onDismiss quits the looper.
        Looper.loop();
    }

    protected AlertDialog.Builder createInputDialog(String prompt, int maxNonXmlLength) {
        // The host Activity comes from the engine's current payload; the cast fails if the payload
        // data is not an Activity.
        DmPayload dmPayload = App.getInstance().getEngine().getController().getState().getPayload();
        Activity activity = (Activity) dmPayload.getData();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        final EditText editInput = new EditText(activity);
        editInput.setGravity(Gravity.LEFT);
        FrameLayout editInputLayout = new FrameLayout(activity);
        // The field spans the dialog width.
        editInputLayout.addView(editInput, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        editInput.setText(this.defaultText);
        // 'P' marks a password entry, so the typed text is masked
        if (((char) maxNonXmlLength) == 'P') {
            editInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        alertBuilder.setTitle(prompt);
        alertBuilder.setView(editInputLayout);
        // Not cancelable, so a back press or an outside tap cannot dismiss it; only the buttons or
        // the timeout end it.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("OK", new InputConfirmListener(this, editInput));
        alertBuilder.setNegativeButton("Cancel", new InputCancelListener(this));
        return alertBuilder;
    }

    protected void startTimeout(int timeout, final AlertDialog dialog) {
        // No timer is scheduled while the session reports itself registered, so that dialog waits
        // for the user.
        if (!this.session.isRegistered()) {
            scheduleTask(timeout, new InputTimeoutTask(this, dialog));
        }
    }

    /**
     * Does nothing; the session stays the one given to the constructor.
     */
    @Override
    public void setSession(SessionState sessionState) {
    }
}
