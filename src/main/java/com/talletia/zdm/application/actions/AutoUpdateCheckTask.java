/*
 * Timer task that runs once after its scheduled delay. If auto-update mode is on, it starts a new
 * update session through the engine's service handler; otherwise it accepts the pending update
 * through the app.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;

import java.util.TimerTask;

class AutoUpdateCheckTask extends TimerTask {
    final UpdateSessionController owner;

    AutoUpdateCheckTask(UpdateSessionController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
        // The flag is read when the timer fires, not when the task was scheduled.
        if (AutoUpdateServiceReceiver.isAutoUpdate()) {
            App.getInstance().getEngine().getServiceHandler()
                    .startCiFumoSession();
        } else {
            App.getInstance().acceptUpdate();
        }
	}
}
