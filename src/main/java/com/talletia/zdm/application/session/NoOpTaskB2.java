/*
 * Runnable that keeps a controller reference and whose run body is empty.
 */
package com.talletia.zdm.application.session;

class NoOpTaskB2 implements Runnable {
    final AndroidMmiController controller;

    NoOpTaskB2(AndroidMmiController argument) {
        controller = argument;
    }

    @Override
    public void run() {
    }
}
