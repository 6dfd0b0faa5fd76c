package com.talletia.zdm.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats a throwable's stack trace as text for the log.
 */
public class StackTraceFormatter {

    public static String format(Throwable th) {
        StringWriter sw = new StringWriter();
        th.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
