/*
 * Runs the backup activity's restoreAll on a separate thread, so the caller is not blocked.
 */
package com.talletia.zdm.application.activities;

class RestoreThread extends Thread
{
    final AndroidUserDataBackUpActivity activity;

    RestoreThread(AndroidUserDataBackUpActivity androiduserdatabackupactivity)
    {
        activity = androiduserdatabackupactivity;
    }

    @Override
    public void run()
    {
        try
        {
            activity.restoreAll();
        }
        catch ( Exception e)
        {
            // A failure still reports completion to the activity, with null as the result.
            activity.handleDataMessageCompleted(null);
        }
    }
}
