/*
 * Runs the backup activity's backupAll on a separate thread, so the caller is not blocked.
 */
package com.talletia.zdm.application.activities;

class BackupThread extends Thread
{
    final AndroidUserDataBackUpActivity activity;

    BackupThread(AndroidUserDataBackUpActivity androiduserdatabackupactivity)
    {
        activity = androiduserdatabackupactivity;
    }

    @Override
    public void run()
    {
        try
        {
            activity.backupAll();
        }
        catch (Exception e)
        {
            // A failure still reports completion to the activity, with null as the result.
            activity.handleDataMessageCompleted(null);
        }
    }
}
