/*
 * Starts its callback on a new thread for each click, for both dialog buttons and views. Only the
 * dialog click first sets the static AndroidDisplayManager2.toSetting to true, which
 * PostActionRunnable later resets to false.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class ThreadStartConfirmListener implements DialogInterface.OnClickListener, android.view.View.OnClickListener {

    final AndroidDisplayManager2 owner;

    private Runnable callback;

    public ThreadStartConfirmListener(final AndroidDisplayManager2 owner, final Runnable callback, final Boolean status) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag is set even when the callback is null.
        AndroidDisplayManager2.toSetting = true;
        if (this.callback != null) {
            new Thread(this.callback).start();
        }
    }

    @Override
    public void onClick(final View v) {
        if (this.callback != null) {
            new Thread(this.callback).start();
        }
    }
}
