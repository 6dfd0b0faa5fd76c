package com.talletia.zdm.application.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;

/**
 * Receives the status-bar cover click (STATUS_BAR_COVER_CLICK_ACTION) that
 * SessionPauseController.createCoverClickIntent registers, and runs the command given there.
 */
class CoverClickReceiver extends BroadcastReceiver {

    final SessionPauseController owner;
    private final Runnable nextCommand;

    CoverClickReceiver(SessionPauseController owner, Runnable nextCommand) {
        this.owner = owner;
        this.nextCommand = nextCommand;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(this, "status bar cover clicked: " + intent.getAction());
        if (nextCommand != null) {
            nextCommand.run();
        }
    }
}
