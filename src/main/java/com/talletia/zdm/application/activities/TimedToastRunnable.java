/*
 * Splits the owner's duration into whole steps of 1850 and a remainder, builds one short toast,
 * and hands both to showToastRepeatedly. Example: a duration of 5000 gives 2 loops and 1300 left.
 */
package com.talletia.zdm.application.activities;

import android.widget.Toast;

import com.talletia.zdm.log.Logger;

class TimedToastRunnable implements Runnable {

    final ToastThread owner;

    TimedToastRunnable(final ToastThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            final int loops = this.owner.duration / 1850;
            final int left = this.owner.duration % 1850;

            final Toast tsst = Toast.makeText(this.owner.activity, this.owner.message, Toast.LENGTH_SHORT); // use only SHORT intervals
            this.owner.owner.showToastRepeatedly(loops, tsst, left);

        } catch (final Exception e) {
            // Any exception, including one from creating the toast, is logged and swallowed.
            Logger.debug(this, "Cannot show the " + this.owner.duration + " custom timed toast because of " + e);
        }
    }
}
