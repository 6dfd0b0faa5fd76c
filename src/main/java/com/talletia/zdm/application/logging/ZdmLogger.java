package com.talletia.zdm.application.logging;

import android.util.Log;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.LogLevel;
import com.talletia.zdm.log.LogListener;

import java.io.OutputStreamWriter;

/**
 * Always prints to logcat; also writes to the log file once attached and enabled.
 */
public class ZdmLogger implements LogListener {

    private FileLogger fileLogger;
    private static final String LOG_FILE_NAME = "zdm.log";
    private static final String TAG = "ZDMLog";
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * Package-visible so FileLogger can open, replace and close it.
     */
    OutputStreamWriter writer;

    private boolean enabled = false;

    private void log(String tag, int priority, String msg) {

        Thread thread = Thread.currentThread();
        String threadName = thread.getName();
        // The thread name is added to the tag so lines from different threads can be told apart,
        // e.g. "ZDMLog (main) ".
        tag = new String(tag + " (" + threadName + ") ");

        if (fileLogger != null && enabled) {
            fileLogger.writeLine(tag + msg);
        }

        Log.println(priority, tag, msg);

    }

    /**
     * Notify the listener that it should initialize itself. Called
     * before any logs are received.
     */
    @Override
    public void onAttach() {

        // The enabled flag is read only here, so enabling after attach starts no file logging
        // until the next attach.
        if (fileLogger == null && enabled) {
            fileLogger = new FileLogger(this);
            fileLogger.init(App.getInstance().getApplicationContext());
        }
    }

    /**
     * Notify the listener that is should close itself. Called
     * when no more logs are expected.
     */
    @Override
    public void onDetach() {
        if (fileLogger != null) {
            fileLogger.close();
        }
        fileLogger = null;
    }



    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public void onLog(int level, String message) {
        int priority;
        // Each LogLevel maps to the Log priority of the same name; any other value, including
        // negatives, becomes VERBOSE.
        switch (level) {
            case LogLevel.ERROR:
                priority = Log.ERROR;
                break;

            case LogLevel.WARN:
                priority = Log.WARN;
                break;

            case LogLevel.INFO:
                priority = Log.INFO;
                break;

            case LogLevel.DEBUG:
                priority = Log.DEBUG;
                break;

            default:
                priority = Log.VERBOSE;
                break;
        }
        log(ZdmLogger.TAG, priority, message);
    }

    /**
     * Enable or disable writing log messages to the log file.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
