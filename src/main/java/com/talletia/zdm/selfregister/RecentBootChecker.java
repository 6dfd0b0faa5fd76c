/*
 * Reports true while less than ten minutes (600000 ms of elapsed realtime, deep sleep included)
 * have passed since boot.
 */
package com.talletia.zdm.selfregister;

import android.os.SystemClock;

public class RecentBootChecker {
    public static boolean isRecentBoot() {
        return SystemClock.elapsedRealtime() < 10 * 60 * 1000;
    }

}
