/*
 * Shows a server-sent alert as a modal dialog on the current payload's Activity and blocks the
 * calling thread until the dialog is dismissed. onItem runs its own Looper: OK or a timeout
 * dismisses the dialog, the dismiss listener quits that looper, and only then does Looper.loop
 * return and onItem finish.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.ItemListener;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.log.Logger;

public class AlertDialogController extends AbstractTimedTask implements ItemListener {

	public AlertDialogController(SessionState ui) {
		session = ui;
	}

	protected void startTimeout(int timeout, final AlertDialog dial) {
		scheduleTask(timeout, new AlertTimeoutRunnable(this, dial));

	}

	@Override
	public void setSession(SessionState ui) {
	}

	@Override
	public void onItem(String title, String content, int timeout) {
		// Looper.prepare throws if the calling thread already has a looper, so onItem must run on
		// a thread without one.
		Looper.prepare();
		DmPayload payload = App.getInstance().getEngine().getController().getState().getPayload();
		final Activity act = (Activity) payload.getData();
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new AlertOkListener(this));
		final AlertDialog dial = builder.create();
		final Looper looper = Looper.myLooper();
		dial.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				looper.quit();
			}
		});

		dial.show();

		Logger.debug(this, "zdm_alert_test  timeout = " + timeout);
		// A timeout of -1 means the dialog waits for OK with no timer.
		if (timeout != -1) {
			this.startTimeout(timeout, dial);
		}

		Looper.loop();
	}
}
