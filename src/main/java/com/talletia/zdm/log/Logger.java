/*
 * Static logging front end: every public method builds one text line, sometimes prefixed with the
 * source object's simple class name and the calling method and line number, and passes it with a
 * level to the private log method. That method drops the line unless its level is at or below the
 * shared threshold. A kept line goes to the shared listener or, when none is attached, is printed
 * with a timestamp to standard output. The listener and the threshold are static, so all callers
 * share them, and attachListener or setListener replaces both at once.
 */
package com.talletia.zdm.log;

import java.util.Date;

/**
 * Logger class is used to output log messages.
 * 
 *
 */
public class Logger {

    /**
     * Shared by all callers; while it is null, output goes to standard output.
     */
    private static LogListener listener;
    /**
     * Highest level still written. It is DEBUG by default, so every message passes until it is
     * changed, and NONE (-1) passes nothing because every message level is 0 or more.
     */
    private static int level = LogLevel.DEBUG;
    private static Logger instance = null;

    private Logger() {
    }

    /**
     * All members are static, so the returned object holds no state of its own; it is created on
     * the first call.
     */
    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /**
     * Notifies the current listener of the new level, whereas attachListener sets the level
     * without calling onLevelChanged.
     */
    public static void setLevel(int level) {
        Logger.level = level;
        if (listener != null) {
            listener.onLevelChanged(Logger.level);
        }
    }

    private static void log(int level, String Label, String s) {
        // A message passes when its level is numerically at or below the threshold; with threshold
        // INFO (2), WARN (1) passes and DEBUG (3) is dropped.
        if (Logger.level >= level) {
            // Any exception from the listener or from printing is caught and its stack trace
            // printed, so logging does not throw to the caller.
            try {
                if (listener != null) {
                    StringBuffer sb = new StringBuffer();
                    // The listener gets '[LABEL] text' without a timestamp, along with the
                    // message's own level rather than the threshold.
                    sb.append('[').append(Label).append("] ").append(s);
                    listener.onLog(level, sb.toString());
                } else {
                    Date d = new Date();
                    System.out.print(d.toString());
                    System.out.print(" [" + Label + "] ");

                    System.out.println(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setListener(LogListener logListener) {
        // Attaching through this method also resets the threshold to INFO, so debug messages stop
        // until setLevel raises it.
        attachListener(logListener, LogLevel.INFO);
    }

    public static void attachListener(LogListener logListner, int nLevel) {
        // A null listener is accepted and switches output back to standard output; onDetach is not
        // called on the listener being replaced.
        listener = logListner;
        if (listener != null) {
            listener.onAttach();
        }
        Logger.level = nLevel;
    }

    public static void error(Object source, String s) {
        StringBuffer sb = new StringBuffer();
        // The source must be non-null. Its simple class name plus callerInfo form the prefix,
        // giving for example '[Foo : run : 42] text', which log then prefixes with '[ERROR] '.
        sb.append('[').append(source.getClass().getSimpleName());
        sb.append(callerInfo()).append("] ").append(s);

        log(LogLevel.ERROR, "ERROR", sb.toString());
    }

    public static void error(Object source, String s, Throwable th) {

        StringBuffer sb = new StringBuffer();
        sb.append('[').append(source.getClass().getSimpleName());
        sb.append(callerInfo()).append("] ").append(s);

        // The message and the formatted stack trace go out as two separate entries at the same
        // level, so both pass or both are dropped.
        log(LogLevel.ERROR, "ERROR", sb.toString());

        /**
         * 
         * stack-trace
         * 
         */
        log(LogLevel.ERROR, "ERROR", StackTraceFormatter.format(th));

    }

    public static void error(String s) {
        log(LogLevel.ERROR, "ERROR", s);
    }

    public static void error(String label, String s) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(label).append("] ").append(s);
        log(LogLevel.ERROR, "ERROR", sb.toString());
    }

    public static void error(String label, String s, Throwable th) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(label).append("] ");
        // Unlike the source-object form, this form also puts the throwable's toString in
        // parentheses after the message.
        sb.append(s).append('(').append(th.toString()).append(')');
        log(LogLevel.ERROR, "ERROR", sb.toString
                ());

        log(LogLevel.ERROR, "ERROR", StackTraceFormatter.format(th));

    }

    public static LogListener getListener() {
        return listener;
    }

    public static void info(Object source, String s) {
        StringBuffer sb = new StringBuffer();

        sb.append('[').append(source.getClass().getSimpleName());
        // The info forms that take a source or a label end the text with a newline, so on standard
        // output, where println adds another, an empty line follows.
        sb.append(callerInfo()).append("] ").append(s).append('\n');

        log(LogLevel.INFO, "INFO ", sb.toString());
    }

    public static void info(String s) {
        log(LogLevel.INFO, "INFO ", s);
    }

    public static void info(String label, String s) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(label).append("] ").append(s).append('\n');
        log(LogLevel.INFO, "INFO ", sb.toString());
    }

    public static boolean isLevelEnabled(int level) {
        // Uses the same comparison as log. It matters because the source-object forms call
        // callerInfo, which walks the stack, before the level is checked.
        return (level <= Logger.level);
    }

    public static int getLevel() {
        return Logger.level;
    }

    public static void debug(Object source, String s) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(source.getClass().getSimpleName());
        sb.append(callerInfo()).append("] ").append(s);

        log(LogLevel.DEBUG, "DEBUG", sb.toString());
    }

    public static void debug(String s) {
        log(LogLevel.DEBUG, "DEBUG", s);
    }

    public static void debug(String label, String s) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(label).append("] ").append(s);
        log(LogLevel.DEBUG, "DEBUG", sb.toString());
    }

    /**
     * The first frame outside this class is the caller of the public logging method, so the
     * short forms below may delegate to error, info or debug.
     */
    private static String callerInfo() {
        StringBuffer sb = new StringBuffer();
        // A new Throwable captures the current stack; frame 0 is this method, so the scan starts
        // at 1.
        StackTraceElement[] traces = new Throwable().getStackTrace();
        int i = 1;
        while (traces[i].getClassName().equals(Logger.class.getName())) {
            i++;
        }
        // Appends ' : method : line' of the first frame outside Logger; the line number is
        // negative when the class has no line information.
        sb.append(" : ").append(traces[i].getMethodName());
        sb.append(" : ").append(traces[i].getLineNumber());
        return sb.toString();
    }

    /**
     * verbose, trace and d all log at DEBUG through debug(Object, String); callerInfo skips these
     * extra Logger frames, so the reported caller stays correct.
     */
    public static void verbose(Object source, String s) {
        debug(source, s);
    }

    public static void trace(Object source, String s) {
        debug(source, s);
    }

    public static void d(Object source, String s) {
        debug(source, s);
    }

    public static void i(Object source, String s) {
        info(source, s);
    }

    public static void i(String s) {
        info(s);
    }

    public static void i(String label, String s) {
        info(label, s);
    }

    public static void warn(Object source, String s) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(source.getClass().getSimpleName());
        sb.append(callerInfo()).append("] ").append(s);
        // WARN has only this source-object form. Its label, like INFO's, is padded with a space to
        // five characters, the same width as ERROR and DEBUG.
        log(LogLevel.WARN, "WARN ", sb.toString());
    }

    public static void e(Object source, String s) {
        error(source, s);
    }

    public static void exception(Object source, String s, Throwable th) {
        error(source, s, th);
    }

    /**
     * print logs at DEBUG, while the log overloads below log at INFO.
     */
    public static void print(String s) {
        debug(s);
    }

    public static void log(String s) {
        info(s);
    }

    public static void log(String label, String s) {
        info(label, s);
    }

}
