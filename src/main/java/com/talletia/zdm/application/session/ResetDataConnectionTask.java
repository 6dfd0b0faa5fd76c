/*
 * Clears the user-paused flag in the pause state, resumes the session on the inner controller,
 * then stores "mobile" as the chosen connection type in AndroidConfiguration.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.config.AndroidConfiguration;

class ResetDataConnectionTask implements Runnable {
    final AndroidMmiController controller;

    ResetDataConnectionTask(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
        controller.pauseState.setUserSessionPaused(false);
        controller.controller.resumeSession();
        AndroidConfiguration.getInstance2(controller.context).putString("useChooseConnectionType", "mobile");
    }
}
