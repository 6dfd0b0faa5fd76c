package com.talletia.zdm.application.crash;

import android.content.Context;

/**
 * What CrashReporter records for CrashHandler: the context that can show a crash dialog, the
 * crash report URL, and the package data sent with a report.
 */
final class CrashConfig {
    static Context context;
    static String reportUrl;
    static String versionName;
    static String packageName;
    static String filesPath;

    private CrashConfig() {
    }
}
