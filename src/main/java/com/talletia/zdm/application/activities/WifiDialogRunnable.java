/*
 * Shows again the managed dialog whose id is the static lastWifiRequestId, on the activity held by
 * the given WifiConfirmClickListener.
 */
package com.talletia.zdm.application.activities;

class WifiDialogRunnable implements Runnable
{
    final WifiConfirmClickListener dialog;

    WifiDialogRunnable(WifiConfirmClickListener d)
    {
        dialog = d;
    }

    @Override
    public void run()
    {
        dialog.activity.showDialog(AndroidDisplayManager2.lastWifiRequestId);
    }
}
