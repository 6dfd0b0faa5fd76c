/*
 * OK action of the retry dialog; run is empty, so it adds nothing.
 */
package com.talletia.zdm.application.session;

class RetryDialogListener implements Runnable {
    final RetryDialogThread thread;

    RetryDialogListener(RetryDialogThread thread) {
        this.thread = thread;
    }

    public void run() {
    }
}
