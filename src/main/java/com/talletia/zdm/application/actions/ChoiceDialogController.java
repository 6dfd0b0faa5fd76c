/*
 * Shows a single-choice alert dialog for an array result and blocks the calling thread in its own
 * message loop until the dialog is dismissed. onArrayResult prepares a Looper, builds the dialog
 * against the activity held in the engine payload, and quits that loop on dismissal so the call
 * can return. selectedIndex is shared with the button listeners and with DialogDismissTask, which
 * reads it when a timeout closes the dialog.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.ArrayResultListener;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.log.Logger;

public class ChoiceDialogController extends AbstractTimedTask implements
        ArrayResultListener {
    /**
     * -1 means no item is preselected; a non-null default from the result replaces it.
     */
    Integer selectedIndex = -1;

    public ChoiceDialogController(SessionState session) {
        this.session = session;
    }

    /**
     * The payload data is cast to Activity, so the engine state must hold an activity when this
     * runs. The dialog is not cancelable, so only the buttons or a timeout can close it.
     */
    protected AlertDialog.Builder buildChoiceDialog(String title,
            String[] items) {
        DmPayload payload = App.getInstance().getEngine().getController()
                .getState().getPayload();
        AlertDialog.Builder builder = new AlertDialog.Builder(
        		(Activity) payload.getData());
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setSingleChoiceItems(items, selectedIndex,
                new ChoiceSelectListener(this));
        builder.setPositiveButton("OK", new ChoiceConfirmListener(this));
        builder.setNegativeButton("cancle", new ChoiceCancelListener(this));
        return builder;
    }

    /**
     * The timeout is scheduled only when the session is not registered; otherwise the dialog stays
     * open until a button is pressed.
     */
    protected void dismissAfterDelay(int delaySeconds, AlertDialog dialog) {
        if (!session.isRegistered()) {
            scheduleTask(delaySeconds, new DialogDismissTask(this, dialog));
        }
    }

    /**
     * Deliberately empty: the session is fixed by the constructor.
     */
    @Override
    public void setSession(SessionState state) {
    }

	@Override
	public void onArrayResult(String title, String[] items,
			String defaultSelected, int timeout) {
		// Looper.prepare throws if this thread already has a looper, so this must run on a thread
		// without one.
		Looper.prepare();
        if (defaultSelected != null) {
            // parseInt throws NumberFormatException for a non-numeric default.
            selectedIndex = Integer.parseInt(defaultSelected);
		}
        for (String item : items) {
        	Logger.debug(this, "zdm_alert_test ++" + item);
        }
		// the first entry is skipped; only the remaining items are offered as choices
		String[] truncedItems = new String[items.length - 1];
		for (int i = 0; i < truncedItems.length; i++) {
			truncedItems[i] = items[i + 1];
		}
		AlertDialog dialog = buildChoiceDialog(title, truncedItems).create();
		// Captures the looper prepared above, so the dismiss listener quits exactly this loop and
		// Looper.loop below returns.
		final Looper looper = Looper.myLooper();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				looper.quit();
			}
		});
		dialog.show();
		// -1 disables the automatic dismissal.
		if (timeout != -1) {
			dismissAfterDelay(timeout, dialog);
		}
		Looper.loop();
	}
}
