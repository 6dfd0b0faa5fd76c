/*
 * Runs backupAll on its own thread; if it throws, the exception is dropped and
 * handleDataMessageCompleted(null) is called so the activity still gets a completion.
 */
package com.talletia.zdm.application.activities;

class UserDataBackUpThread extends Thread {

    final AndroidUserDataBackUpActivity activity;

    UserDataBackUpThread(final AndroidUserDataBackUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.backupAll();
        } catch (final Exception e) {
            this.activity.handleDataMessageCompleted(null);
        }
    }
}
