/*
 * Shows a modal multi-choice dialog on the calling thread and reports the chosen indices into the
 * shared SessionState. onSmsArrayResult drops the first entry of items and ticks the boxes named
 * in preselectedValues. It copies the accepted indices into selectedItems, then blocks in a Looper
 * until the dialog is dismissed. MultiChoiceSelectionListener edits selectedItems as boxes change.
 * OK stores selectedItems, Cancel clears the session, and the timeout task stores the preselected
 * list; both lists hold index strings, not item texts.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.task.SmsArrayListener;

import java.util.ArrayList;

public class MultiChoiceDialog extends AbstractTimedTask implements SmsArrayListener {
    ArrayList preselected = new ArrayList();
    /**
     * The live selection, which starts as a copy of preselected and is updated by the selection
     * listener.
     */
    ArrayList selectedItems;

    public MultiChoiceDialog(SessionState sessionState) {
        this.session = sessionState;
    }

    @Override
    public void onSmsArrayResult(String title, String[] items, String preselectedValues, int timeout) {
        Looper.prepare();
        // One checkbox for each item after the first; for example, 5 items give 4 checkboxes.
        boolean[] checkedItems = new boolean[(items.length - 1)];
        int preselectedLength = checkedItems.length;
        for (int i = 0; i < preselectedLength; i++) {
            checkedItems[i] = false;
        }
        // preselected indices arrive as a "-"-separated list
        if (preselectedValues != null) {
            String[] preselectedArr = preselectedValues.split("-");
            preselectedLength = preselectedArr.length;
            for (int i2 = 0; i2 < preselectedLength; i2++) {
                int index;
                try {
                    index = Integer.parseInt(preselectedArr[i2]);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Non-numeric and out-of-range entries are skipped. For example, "0-2-x-9" with 4
                // checkboxes checks only 0 and 2. A repeated index is added to preselected once.
                if (index < 0 || index >= checkedItems.length || checkedItems[index]) {
                    continue;
                }
                this.preselected.add(preselectedArr[i2]);
                checkedItems[index] = true;
            }
        }
        // A copy, so the user's clicks leave preselected unchanged for the timeout path.
        this.selectedItems = new ArrayList(this.preselected);
        // the first entry of items is not offered as a choice
        String[] realItems = new String[(items.length - 1)];
        for (int i3 = 0; i3 < realItems.length; i3++) {
            realItems[i3] = items[i3 + 1];
        }
        AlertDialog.Builder builder = createMultiChoiceBuilder(title, checkedItems, realItems);
        final AlertDialog dialog = builder.create();
        final Looper looper = Looper.myLooper();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                looper.quit();
            }
        });
        dialog.show();
        Logger.debug(this, "zdm_alert_test  timeout = " + timeout);
        // A timeout of -1 disables the timer.
        if (timeout != -1) {
            startTimeout(timeout, dialog);
        }
        // Blocks here, dispatching dialog events, until onDismiss quits the looper.
        Looper.loop();
    }

    protected AlertDialog.Builder createMultiChoiceBuilder(String title, boolean[] checkedItems, String[] items) {
        // The host Activity comes from the engine's current payload; the cast fails if the payload
        // data is not an Activity.
        Activity activity = (Activity) App.getInstance().getEngine().getController().getState().getPayload().getData();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(title);
        alertBuilder.setCancelable(false);
        // checkedItems sets the initial ticks. Clicks report positions in the shortened list, so
        // position 0 is items[1] of the original array.
        alertBuilder.setMultiChoiceItems(items, checkedItems, new MultiChoiceSelectionListener(this));
        alertBuilder.setPositiveButton("OK", new MultiChoiceConfirmListener(this));
        alertBuilder.setNegativeButton("cancle", new MultiChoiceCancelListener(this));
        return alertBuilder;
    }

    protected void startTimeout(int timeout, final AlertDialog dialog) {
        // No timer is scheduled while the session reports itself registered.
        if (!this.session.isRegistered()) {
            scheduleTask(timeout, new MultiChoiceTimeoutTask(this, dialog));
        }
    }

    @Override
    public void setSession(SessionState sessionState) {
    }
}
