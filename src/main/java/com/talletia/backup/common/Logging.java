package com.talletia.backup.common;

import com.talletia.zdm.log.Logger;

/**
 * The backup module's log, written through the app's Logger.
 */
public class Logging {
    private static final String TAG = "Backup";

    public static void d(String s) {
        Logger.debug(TAG, s);
    }

    public static void i(String s) {
        Logger.info(TAG, s);
    }

    public static void e(String s) {
        Logger.error(TAG, s);
    }
}
