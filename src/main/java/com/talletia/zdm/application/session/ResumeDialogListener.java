/*
 * OK action of the resume dialog built by ResumeDialogThread; run has no body, so it adds no
 * behaviour.
 */
package com.talletia.zdm.application.session;

class ResumeDialogListener implements Runnable {
    final ResumeDialogThread thread;

    ResumeDialogListener(ResumeDialogThread thread) {
        this.thread = thread;
    }

    public void run() {
    }
}
