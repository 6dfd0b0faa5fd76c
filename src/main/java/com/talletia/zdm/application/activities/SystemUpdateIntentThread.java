/*
 * Thread that hands the activity's current intent to handleIntent, reading getIntent when the
 * thread runs rather than when it is created.
 */
package com.talletia.zdm.application.activities;

class SystemUpdateIntentThread extends Thread {

    final SystemUpdateActivity activity;

    SystemUpdateIntentThread(final SystemUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handleIntent(this.activity.getIntent());
    }
}
