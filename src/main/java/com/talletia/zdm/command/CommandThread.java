/*
 * Runs on its own thread: gets a listener for the session state from the AlertOperations displayer
 * and hands it the alert's first option as the result, with all options, title and duration.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.task.SessionState;

class CommandThread extends Thread {
    final SessionState request;

    final AlertOperations executor;

    final UserAlert command;

    CommandThread(AlertOperations alertOperations, SessionState sessionState,
                  UserAlert userAlert) {
        executor = alertOperations;
        request = sessionState;
        command = userAlert;
    }

    @Override
    public void run() {
        // getOptions() must hold at least one entry, since index 0 is read.
        executor.displayer.createSmsArrayListener(request).onSmsArrayResult(command.getOptions()[0], command.getOptions(), command.getTitle(), command.getDuration());
    }
}
