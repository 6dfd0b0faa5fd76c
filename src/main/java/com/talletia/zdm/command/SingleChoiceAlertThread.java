/*
 * Worker that gets an array listener for the shared holder and passes options[0] as the prompt
 * plus the whole options array. The prompt is therefore also element 0 of the list.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.task.SessionState;

class SingleChoiceAlertThread extends Thread {
    final AlertOperations operations;

    final SessionState result;

    final UserAlert alert;

    SingleChoiceAlertThread(AlertOperations tasks, SessionState result,
            UserAlert choices) {
        operations = tasks;
        this.result = result;
        alert = choices;
    }

    public void run() {
        operations.displayer.createArrayListener(result).onArrayResult(
                alert.getOptions()[0], alert.getOptions(),
                alert.getTitle(),alert.getDuration());
    }
}
