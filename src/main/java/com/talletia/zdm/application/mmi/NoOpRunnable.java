/*
 * Runnable that does nothing when run; it only holds the activity passed to it.
 */
package com.talletia.zdm.application.mmi;

class NoOpRunnable implements Runnable {
    final UIProjectActivity activity;

    NoOpRunnable(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
