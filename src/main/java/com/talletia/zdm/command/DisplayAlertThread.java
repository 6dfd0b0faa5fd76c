/*
 * Worker that gets an item listener for the shared holder from the displayer and shows options[0]
 * with the duration. It runs apart from the thread blocked on sessionTimer.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.task.SessionState;

class DisplayAlertThread extends Thread {
    final AlertOperations operations;

    final SessionState result;

    final UserAlert alert;

    DisplayAlertThread(AlertOperations tasks, SessionState result, UserAlert choices) {
        operations = tasks;
        this.result = result;
        alert = choices;
    }

    public void run() {
        operations.displayer.createItemListener(result).onItem("DISPLAY: ", alert.getOptions()[0],alert.getDuration());
    }
}
