/*
 * Wraps finishing the backup activity in a Runnable, so closing it can be posted or passed as an
 * action.
 */
package com.talletia.zdm.application.activities;

class FinishActivityRunnable implements Runnable
{
    final AndroidUserDataBackUpActivity activity;

    FinishActivityRunnable(AndroidUserDataBackUpActivity androiduserdatabackupactivity)
    {
        activity = androiduserdatabackupactivity;
    }

    @Override
    public void run()
    {
        activity.finish();
    }
}
