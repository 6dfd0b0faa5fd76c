/*
 * Shows the resume message from a worker thread. It builds a one-button dialog task, makes sure
 * the UI screen exists, then posts the task to that screen's activity UI thread.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;

import com.talletia.zdm.R;
import com.talletia.zdm.application.actions.DialogTaskRunnable;
import com.talletia.zdm.application.actions.DownloadUiController;
import com.talletia.zdm.application.actions.FumoSessionController;

import java.util.Objects;

class ResumeDialogThread extends Thread {
    final FumoSessionController session;
    final SessionResumeHandler manager;

    ResumeDialogThread(SessionResumeHandler handler, FumoSessionController outerInstance) {
        this.manager = handler;
        this.session = outerInstance;
    }

    /**
     * A separate thread keeps the once-per-second polling in ensureScreenCreated off the caller's
     * thread.
     */
    public void run() {
        String sfrString = manager.context.getString(R.string.sfr_resume_message);
        String zdmString = manager.context.getString(R.string.app_name);
        DownloadUiController appState = (DownloadUiController) session.getState();
        // requireNonNull throws if the session has no state, and the cast requires the state to be
        // a DownloadUiController.
        DialogTaskRunnable dialogRunnable = new DialogTaskRunnable(Objects.requireNonNull(appState), sfrString, null, null, null, 0, zdmString, 8);
        dialogRunnable.setOptions(new String[]{manager.context.getString(R.string.ok)}, new Runnable[]{new ResumeDialogListener(this)});
        manager.ensureScreenCreated(appState);
        Activity activy = (Activity) appState.getScreen().getActivity();
        activy.runOnUiThread(dialogRunnable);
    }
}
