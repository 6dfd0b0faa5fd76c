package com.talletia.zdm.syncml.model;

/**
 * A CmdID value. Two sessions with the same text are equal.
 */
public class Session {
    private final String value;

    public Session(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The same value as getValue; callers use it as the CmdRef of a reply.
     */
    public String getMsgId() {
        return value;
    }

    public boolean equals(Object o) {
        return (o instanceof Session) && String.valueOf(value).equals(String.valueOf(((Session) o).value));
    }

    public int hashCode() {
        return String.valueOf(value).hashCode();
    }

    public String toString() {
        return value;
    }
}
