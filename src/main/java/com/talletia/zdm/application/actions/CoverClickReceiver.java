package com.talletia.zdm.application.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

/**
 * Receives the click on the paused-download status-bar notification that
 * SessionPauseController.createCoverClickIntent made, and runs the command given with it.
 */
public class CoverClickReceiver extends BroadcastReceiver {
    private final SessionPauseController owner;
    private final Runnable nextCommand;

    public CoverClickReceiver(SessionPauseController owner, Runnable nextCommand) {
        this.owner = owner;
        this.nextCommand = nextCommand;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(this, "status bar clicked, pausedBy = " + owner.getPausedBy(SessionPauseController.PAUSED_BY_NONE));
        if (nextCommand != null) {
            new Thread(nextCommand).start();
        }
    }
}
