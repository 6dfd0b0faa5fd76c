/*
 * Runnable that passes a prepared Message to the screen of the controller, reached through its
 * NeutralActionTask owner and that task's own owner.
 */
package com.talletia.zdm.application.session;

import android.os.Message;

class DelayedMessageTask implements Runnable {
    final Message message;
    final NeutralActionTask owner;

    DelayedMessageTask(NeutralActionTask argument, Message message2) {
        owner = argument;
        message = message2;
    }

    @Override
    public void run() {
        owner.owner.controller.screen.handleMessage(message);
    }
}
