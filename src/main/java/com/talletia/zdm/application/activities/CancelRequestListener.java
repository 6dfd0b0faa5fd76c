/*
 * Handles cancellation of a selection dialog by asking the owner to dismiss the dialog for this
 * request id. It then looks up a follow-up action that the owner stored under the same id, runs it
 * once on a new thread, and removes it.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

import com.talletia.zdm.log.Logger;

class CancelRequestListener implements DialogInterface.OnCancelListener
{
    final AndroidDisplayManager2  owner;

    int                        requestId;

    public CancelRequestListener(AndroidDisplayManager2 androiddisplaymanager2, int requestId)
    {
        owner = androiddisplaymanager2;
        this.requestId = requestId;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismissal happens first, so any follow-up action starts only after the dialog has gone.
        owner.dismissSelectionDialog(requestId);
        Runnable runnableAction = (Runnable) owner.dismissRunnables2.get(requestId);
        Logger.info(this,"Check an action is to be performed after dismiss");
        if (runnableAction != null)
        {
            Logger.debug(this,"Action found - Starting action thread");
            // The action runs on a new thread, not on the UI thread that delivered the cancel.
            new Thread(runnableAction).start();
            Logger.debug(this,"Removing Action from dismissRunnable list");
            owner.dismissRunnables2.remove(Integer.valueOf(requestId));
        }
    }

}
