/*
 * Plain holder of eleven independent boolean session flags, each with its own setter and getter.
 * All flags start false and no method links one flag to another, so any combination, such as
 * finished and failed together, can be set.
 */
package com.talletia.zdm.session;

public class SessionFlags {

    // authorized flag
    private boolean authorized;

    // sending flag
    private boolean sending;

    // receiving flag
    private boolean receiving;

    // alerted flag
    private boolean alerted;

    // committed flag
    private boolean committed;

    // failed flag
    private boolean failed;

    // cancelled flag
    private boolean cancelled;

    // suspended flag
    private boolean suspended;

    // finished flag
    private boolean finished;

    // reported flag
    private boolean reported;

    // closed flag
    private boolean closed;

    /**
     * The explicit super call adds nothing to the implicit one; every flag keeps the Java default
     * of false until a setter runs.
     */
    public SessionFlags() {
        super();
    }

    /**
     * Each setter stores its value without reading or changing any other flag, so any ordering
     * between flags has to be kept by the caller.
     */
    public void setAuthorized(boolean b) {
        this.authorized = b;
    }

    public boolean isAuthorized() {
        return this.authorized;
    }

    public void setSending(boolean b) {
        this.sending = b;
    }

    public boolean isSending() {
        return this.sending;
    }

    public void setReceiving(boolean b) {
        this.receiving = b;
    }

    public boolean isReceiving() {
        return this.receiving;
    }

    public void setAlerted(boolean b) {
        this.alerted = b;
    }

    public boolean isAlerted() {
        return this.alerted;
    }

    public void setCommitted(boolean b) {
        this.committed = b;
    }

    public boolean isCommitted() {
        return this.committed;
    }

    public void setFailed(boolean b) {
        this.failed = b;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public void setCancelled(boolean b) {
        this.cancelled = b;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setSuspended(boolean b) {
        this.suspended = b;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    /**
     * Setting closed does not set finished or reported; a caller that needs all three true must
     * set each one separately.
     */
    public void setFinished(boolean b) {
        this.finished = b;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setReported(boolean b) {
        this.reported = b;
    }

    public boolean isReported() {
        return this.reported;
    }

    public void setClosed(boolean b) {
        this.closed = b;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
