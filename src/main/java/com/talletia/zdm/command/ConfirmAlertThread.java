/*
 * Worker that gets a result listener for the shared holder from the displayer and shows a confirm
 * prompt: options[0] as the text, with the title and duration. It runs apart from the thread
 * blocked on sessionTimer.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.task.SessionState;

class ConfirmAlertThread extends Thread {
    final AlertOperations operations;

    final SessionState result;

    final UserAlert alert;

    ConfirmAlertThread(AlertOperations tasks, SessionState result,
            UserAlert choices) {
        operations = tasks;
        this.result = result;
        alert = choices;
    }

    public void run() {
        operations.displayer.createResultListener(result).onResult(
                "CONFIRM: ", alert.getOptions()[0], alert.getTitle(),
                alert.getDuration());
    }
}
