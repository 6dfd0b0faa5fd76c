package com.talletia.zdm.log;

/**
 * The LogLevel interface provides log level tag
 * 
 *
 */
public interface LogLevel {

    /**
     * Larger values are more verbose. NONE sits below ERROR and suppresses all output.
     */
    public static final int NONE = -1;

    public static final int ERROR = 0;

    public static final int WARN = 1;

    public static final int INFO = 2;

    public static final int DEBUG = 3;

}
