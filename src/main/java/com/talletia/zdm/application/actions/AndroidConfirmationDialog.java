/*
 * Shows a blocking OK/cancel AlertDialog for onResult on the calling thread. It gives that thread
 * a Looper, builds the dialog over the Activity held in the engine's current payload, and stays in
 * the loop until that Looper is quit. When a timeout is given and the session is not registered, a
 * DismissDialogRunnable is scheduled through the inherited timer. The click listeners get this
 * object so they can reach its session and timer.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.ResultListener;
import com.talletia.zdm.task.SessionState;

// Android平台确认对话框实现，在调用线程中准备Looper显示AlertDialog并处理超时
public class AndroidConfirmationDialog extends AbstractTimedTask implements ResultListener {
    public AndroidConfirmationDialog(SessionState session) {
        this.session = session;
    }

    protected AlertDialog.Builder createDialogBuilder(String title, String content) {
        DmPayload payload = App.getInstance().getEngine().getController().getState().getPayload();
        // The payload's data is cast to Activity, so a payload holding anything else throws
        // ClassCastException here.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) payload.getData(), 1);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new ConfirmClickListener(this));
        builder.setNegativeButton("CANCLE", new CancelClickListener(this));
        return builder;
    }

    // 按计时器自动关闭确认对话框
    protected void scheduleDismiss(int timeoutMs, AlertDialog dialog) {
        if (!this.session.isRegistered()) {
            scheduleTask(timeoutMs, new DismissDialogRunnable(this, dialog));
        }
    }

    @Override
    public void setSession(SessionState session) {
        // 空实现
    }

    @Override
    public void onResult(String title, String message, String detail, int timeout) {
        // Looper.prepare throws if the thread already has a Looper, so onResult must run at most
        // once on a thread that has none.
        Looper.prepare();
        AlertDialog dialog = createDialogBuilder(title, message).create();
        dialog.show();
        Logger.debug(this, "zdm_alert_test: timeout = " + timeout);
        // A timeout of -1 means the dialog never closes on its own, and no timer is scheduled.
        if (timeout != -1) {
            scheduleDismiss(timeout, dialog);
        }
        // Blocks until this thread's Looper is quit; dialog callbacks are dispatched from inside
        // this loop.
        Looper.loop();
    }
}
