/*
 * Listener for both dialog buttons and plain views that starts its callback on a new thread for
 * each click. A null callback makes clicks do nothing. Rapid clicks can run the callback
 * concurrently on separate threads.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;
import android.view.View;

class ThreadStartClickListener implements DialogInterface.OnClickListener, android.view.View.OnClickListener {

    final AndroidDisplayManager2 owner;

    private Runnable callback;

    public ThreadStartClickListener(final AndroidDisplayManager2 owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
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
