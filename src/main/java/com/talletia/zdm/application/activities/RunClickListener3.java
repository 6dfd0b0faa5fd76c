/*
 * Runs the stored action on each click of the button it is attached to; the action must be
 * non-null, as it is called unchecked.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class RunClickListener3 implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;
    final Runnable action;

    RunClickListener3(AndroidDisplayManager2 owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.action.run();
    }
}
