/*
 * TimerTask that, when it fires on the Timer's thread, resumes the given DM session through
 * SessionResumeHandler.acceptContinueSession2. scheduleRestart creates it and cancels its Timer
 * after the single run.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.dmcore.AbstractDmSession;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

class RestartSessionTask extends TimerTask {
    final AbstractDmSession session;
    final SessionResumeHandler manager;

    RestartSessionTask(
            SessionResumeHandler handler,
            AbstractDmSession realSession) {
        super();
        this.manager = handler;
        this.session = realSession;
    }

    public void run() {

        Logger.debug(this, "DLSessionRestarted, postDelayed");
        manager.acceptContinueSession2(session);
    }
}
