/*
 * Handles a broadcast by storing its action and a completion flag in static fields, then opening
 * MainActivity in a new task.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.mmi.MainActivity;

public class BackupCompleteReceiver extends BroadcastReceiver {
    public static String START_DOWNLOAD_ACTION = "android.intent.action.START_DOWNLOAD";
    public static String CANCEL_BACKUP_ACTION = "android.intent.action.CANCEL_BACKUP_TO_DOWNLOAD";
    public static String NOT_ENOUGH_SPACE_ACTION = "android.intent.action.NOT_ENOUGH_SPACE";
    public static boolean backupCompleted = false;
    /**
     * Stores whatever action the last intent carried, without checking it against the three
     * constants above.
     */
    public static String lastAction = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.setSkipLaunch(false);

        lastAction = intent.getAction();
        backupCompleted = true;
        Intent in = new Intent(context, MainActivity.class);
        // A receiver's context is not an activity, so starting one from it needs this flag.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);        
    }
}
