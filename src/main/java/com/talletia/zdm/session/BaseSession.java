/*
 * Base for sessions that take their transport, configuration and event handler from a
 * SessionContext. It coordinates with other threads through two ResponseLocks: one for the user's
 * continue answer and one for a running flag. setContinue records the answer and signals the
 * thread waiting in getParent. getChildCount raises the running flag, and getData lowers it and
 * signals whoever waits in isRunning. Subclasses supply execute and the SessionControl operations.
 */
package com.talletia.zdm.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.util.ResponseLock;
import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

public abstract class BaseSession implements SessionControl {

    protected TransportAgent transportAgent;

    protected PreferenceStore configAgent;

    protected SessionEventHandler engineAgent;

    protected SessionContext sessionContext;

    protected boolean finished = false;

    protected boolean userAccepted = false;

    private ResponseLock waitLock = new ResponseLock();

    private ResponseLock userWaitLock = new ResponseLock();

    private boolean running;

    /**
     * Zero-length array used only as the monitor guarding writes to running.
     */
    private byte[] lockObject = new byte[0];

    public BaseSession() {
    }

    public BaseSession(SessionContext context) {
        this.setSessionContext(context);
    }

    public abstract void execute();

    public static void removeChild(int roleAuth) {

    }

    public void setSessionContext(SessionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("sessionContext agent cannot be null");
        }

        // The context is stored before the three agents are copied from it; later changes to the
        // context's agents are not seen here until this is called again.
        this.sessionContext = context;
        this.transportAgent = this.sessionContext.getTransportAgent();
        this.configAgent = this.sessionContext.getConfigAgent();
        this.engineAgent = this.sessionContext.getEngineAgent();
    }

    public void setContinue(boolean accepted) {
        // The answer is stored before the signal, so the thread woken in getParent reads the new
        // value.
        this.userAccepted = accepted;
        SyncUtil.signal(userWaitLock);
        Logger.info(this, "set notifyUserResponsed to continue? " + userAccepted);
    }

    public boolean getPath() {
        return this.userAccepted;
    }

    public boolean getChildren() {
        return this.finished;
    }

    // blocks until setContinue delivers the user's answer
    public boolean getParent() {
        Logger.info(this, "wait : isUserAcceptContinue = " + userAccepted);
        SyncUtil.await(userWaitLock);
        Logger.info(this, " aftert notify ; isUserAcceptContinue = " + userAccepted);
        return this.userAccepted;
    }

    protected void getChildCount() {
        synchronized (this.lockObject) {
            this.running = true;
        }
    }

    protected void getData() {
        synchronized (this.lockObject) {
            this.running = false;
        }
        SyncUtil.signal(waitLock);
    }

    // waits for getData() while the running flag is set
    protected boolean isRunning() {
        // running is read here without the monitor, and the call waits only if the flag was set;
        // after the signal it returns the flag as it is then, which is false once getData has run.
        if (running) {
            SyncUtil.await(waitLock);
        }
        return running;
    }

    public PreferenceStore getConfigAgent() {
        return configAgent;
    }

    public boolean waitUserResponse() {
        return getParent();
    }

    /**
     * Clears the running flag and wakes a waiter, as getData does.
     */
    public void complete() {
        getData();
    }
}
