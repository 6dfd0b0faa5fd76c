/*
 * Worker that gets a status listener for the shared holder from the displayer. It passes
 * options[0] as the prompt, along with the title, input and echo types, kind, flags and duration.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.task.SessionState;

class InputAlertThread extends Thread {
    final AlertOperations operations;

    final SessionState result;

    final UserAlert alert;

    InputAlertThread(AlertOperations tasks, SessionState result, UserAlert choices) {
        operations = tasks;
        this.result = result;
        alert = choices;
    }

    public void run() {
        operations.displayer.createStatusListener(result).onStatus(alert
                .getOptions()[0], alert.getTitle(), alert.getInputType(), alert
                .getEchoType(), alert.getKind(), alert.getFlags(), alert
                .getDuration());
    }
}
