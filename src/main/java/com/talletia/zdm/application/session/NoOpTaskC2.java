/*
 * Runnable holding a controller reference; running it has no effect.
 */
package com.talletia.zdm.application.session;

class NoOpTaskC2 implements Runnable {
    final AndroidMmiController controller;

    NoOpTaskC2(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
    }
}
