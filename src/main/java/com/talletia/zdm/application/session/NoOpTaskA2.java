/*
 * Runnable that holds a controller reference but does nothing when run.
 */
package com.talletia.zdm.application.session;

class NoOpTaskA2 implements Runnable {
    final AndroidMmiController controller;

    NoOpTaskA2(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
    }
}
