/*
 * Shows a toast for the host's custom duration by splitting it into whole short-toast periods and
 * a remainder, which are passed to the owner's showToastRepeatedly. Any exception is logged and
 * not rethrown.
 */
package com.talletia.zdm.application.activities;

import android.widget.Toast;

import com.talletia.zdm.log.Logger;

class ToastRetryRunnable implements Runnable
{
    final DelayedToastThread host;

    ToastRetryRunnable(DelayedToastThread h)
    {
        host = h;
    }

    @Override
    public void run()
    {
        try
        {
            // For example, a duration of 4000 gives full 2 and rest 300, and any duration under
            // 1850 gives full 0.
            int full = host.duration / 1850;
            int rest = host.duration % 1850;
            // Custom durations are shown as a short toast repeated in 1850 ms steps plus the remainder
            Toast t = Toast.makeText(host.activity, host.message, Toast.LENGTH_SHORT);
            host.owner.showToastRepeatedly(full, t, rest);
        }
        catch (Exception e)
        {
            Logger.error(this,"Cannot show the "+host.duration+" custom timed toast because of "+e);
        }
    }

}
