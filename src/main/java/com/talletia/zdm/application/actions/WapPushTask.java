/*
 * Timer task that passes the stored WAP push message to the engine controller's sendData once its
 * scheduled delay elapses.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.App;

import java.util.TimerTask;

class WapPushTask extends TimerTask {
    /**
     * The message bytes read back from configuration when the task was scheduled.
     */
    final byte[] payload;
	final UpdateSessionController owner;
    WapPushTask(UpdateSessionController owner, byte[] payload) {
		super();
		this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        App.getInstance().getEngine().getController()
                .sendData(this.payload);
    }
}
