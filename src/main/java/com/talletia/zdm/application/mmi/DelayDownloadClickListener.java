package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.actions.NotificationController;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;

class DelayDownloadClickListener implements
        android.content.DialogInterface.OnClickListener {
    final DownloadConfirmActivity activity;
    
    DelayDownloadClickListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Clears start_download, then passes the same number of seconds to the activity and to the
     * alarm.
     */
    private void scheduleDelay(int delayTime) { // delayTime unit: second
        activity.settings.putBoolean("start_download", false);
        activity.delayDownload(delayTime);
        AutoUpdateAlarm.startDelayAlarm("android.action.delayDownLoad", delayTime);
        if(CustomConfig.isProject("Turkcell")){
            NotificationController.getInstance(activity.dialogHelper).onComplete();
        }
        
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // choiceIndex holds the selected delay in hours
        switch (activity.choiceIndex) {
            case 1:
                // one hour later, set the delay time
                scheduleDelay(3600);
                break;
            case 4:
                // four hour later, set the delay time
                scheduleDelay(14400);
                break;
            case 8:
                // eight hour later, set the delay time
                scheduleDelay(28800);
                break;
            default:
                // no delay chosen: clear the delay flag, post the notification and go back to the main screen
                activity.mSetDelay(false);
                activity.setNotification(500L);

                Intent backHomeIntent = new Intent(activity.getApplicationContext(),
                        MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity forward. NEW_TASK is needed
                // because the intent is started from the application context.
                backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(backHomeIntent);
                break;
        }
        // This runs on every path, so the activity always finishes after a choice.
        dialog.dismiss();
        activity.finish();
    }
}
