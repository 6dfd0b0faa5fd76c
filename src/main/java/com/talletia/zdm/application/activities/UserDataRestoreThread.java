/*
 * Runs restoreAll on its own thread; any exception is dropped and handleDataMessageCompleted(null)
 * is called so the activity still gets a completion.
 */
package com.talletia.zdm.application.activities;

class UserDataRestoreThread extends Thread {

    final AndroidUserDataBackUpActivity activity;

    UserDataRestoreThread(final AndroidUserDataBackUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.restoreAll();
        } catch (final Exception e) {
            this.activity.handleDataMessageCompleted(null);
        }
    }
}
