/*
 * Checked exception for the firmware-update code that keeps its own cause field rather than
 * Throwable's. getCause returns it, and each printStackTrace variant appends "Caused by:" and the
 * cause's trace.
 */
package com.talletia.zdm.fumo;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

public class FumoException extends Exception {
    private static final long serialVersionUID = 1L;

    Throwable cause;

    public FumoException(String msg) {
        super(msg);
    }

    public FumoException(String msg, Throwable cause) {
        super(msg);
        this.cause = cause;
    }

    /**
     * The message is formatted with MessageFormat, so ("bad {0}", {"x"}) gives "bad x"; the cause
     * stays null.
     */
    public FumoException(String msg, Object[] params) {
        super(MessageFormat.format(msg, params));
    }

    /**
     * Gives an empty message.
     */
    public FumoException(Throwable cause) {
        this("", cause);
    }

    public Throwable getCause() {
        return cause;
    }

    public void printStackTrace() {
        super.printStackTrace();
        if (null != cause) {
            System.err.println("Caused by:");
            cause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (null != cause) {
            ps.println("Caused by:");
            cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (null != cause) {
            pw.println("Caused by:");
            cause.printStackTrace(pw);
        }
    }
}
