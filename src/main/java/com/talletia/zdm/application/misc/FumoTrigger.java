package com.talletia.zdm.application.misc;

import android.content.Context;
import android.os.PowerManager;

import com.talletia.zdm.log.Logger;

/**
 * Keeps the device awake while a download session runs: startTrigger when the session starts,
 * stopTrigger (or clear) when it ends; refresh renews a lock that is held.
 */
public final class FumoTrigger {
    private static PowerManager.WakeLock wakeLock;

    private FumoTrigger() {
    }

    public static synchronized void startTrigger(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zdm:download");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            Logger.debug("FumoTrigger", "download wake lock acquired");
            wakeLock.acquire();
        }
    }

    public static synchronized void stopTrigger(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            Logger.debug("FumoTrigger", "download wake lock released");
            wakeLock.release();
        }
    }

    public static void clear(Context context) {
        stopTrigger(context);
    }

    public static synchronized void refresh(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock.acquire();
        }
    }
}
