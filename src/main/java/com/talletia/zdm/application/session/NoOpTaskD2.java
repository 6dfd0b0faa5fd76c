/*
 * Runnable that stores a controller but performs no action when run.
 */
package com.talletia.zdm.application.session;

class NoOpTaskD2 implements Runnable {
    final AndroidMmiController controller;

    NoOpTaskD2(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
    }
}
