/*
 * Keeps one process-wide manager that owns a single SessionContext and caches one session per
 * integer type in a map. getSession and getOrCreateSession return the cached session or build one
 * through createSession. createSession first writes the listener, transport and configuration into
 * the shared context, then picks the session by type. Every session built here shares that one
 * context, so building a later session changes the context state seen by earlier ones. Each lookup
 * also records its result as the current session, which setContinueSession, stopSession,
 * setUserDecision and resumeSession act on.
 */
package com.talletia.zdm.session;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.fumo.FumoListener;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.download.session.DownloadSession;
import com.talletia.zdm.sync.session2.SyncSession;
import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;

import java.util.HashMap;

public class SessionManager implements SessionType {

    /**
     * Created by the first getInstance call; the tree argument of any later call is not used.
     */
    private static SessionManager instance;

    private HashMap sessions;

    private BaseSession currentSession;

    private SessionContext context;

    private SessionManager(TreePerformer tree) {
        this.sessions = new HashMap();
        // createContext builds the context with default management objects and a
        // DefaultAuthenticator.
        this.context = createContext(tree);
    }

    public static SessionManager getInstance(TreePerformer tree) {
        if (instance == null) {
            instance = new SessionManager(tree);
        }
        return instance;
    }

    private BaseSession createSession(int sessionType, final FumoListener engineListener,
            TransportAgent transportAgent, final PreferenceStore configAgent) {
        // The shared context's listener, transport and configuration are overwritten before the
        // type is examined, even when the chosen branch replaces nothing else.
        this.context.setEngineListener(engineListener);
        this.context.setTransportAgent(transportAgent);
        this.context.setConfigAgent(configAgent);

        Logger.debug(this, "need createSession,type is:" + sessionType);

        switch (sessionType) {
            // TYPE_INIT disables the context and builds a SyncSession; TYPE_SYNC builds a
            // DownloadSession with a null package URL and leaves the enabled flag as it was;
            // unknown types also get a SyncSession without touching the enabled flag.
            case TYPE_INIT:
                context.setEnabled(false);
                currentSession = new SyncSession(this.context);
                break;
            case TYPE_SYNC:
                currentSession = new DownloadSession(this.context, null);
                break;
            case TYPE_ALERT:
                context.setEnabled(true);
                // The alert and resume branches take a session from the FUMO engine's management
                // object manager by number, 2 or 3, and rebind it to this context. In the resume
                // branch a null session is only logged and returned; the caller then stores null
                // under that key, so the next lookup builds again.
                currentSession = FumoEngine.getInstance()
                        .getManagementObjectManager().getSessionByType(2);
                currentSession.setSessionContext(this.context);
                break;
            case TYPE_RESUME:
                context.setEnabled(false);
                currentSession = FumoEngine.getInstance()
                        .getManagementObjectManager().getSessionByType(3);
                if (currentSession == null) {
                    Logger.debug(this, "createSession session == null");
                } else {
                    currentSession.setSessionContext(this.context);
                }
                break;
            default:
                currentSession = new SyncSession(context);
        }
        return this.currentSession;
    }

    private SessionContext createContext(TreePerformer tree) {
        this.context = new SessionContext(tree);
        return this.context;
    }

    public BaseSession getSession(int type) {
        // The int key is autoboxed to Integer, so the raw HashMap matches keys by value.
        currentSession = (BaseSession)sessions.get(type);
        if (currentSession == null) {
            currentSession = createSession(type, null, null, null);
            sessions.put(type, currentSession);
        }
        return currentSession;
    }

    public BaseSession getOrCreateSession(int sessionType, final FumoListener engineListener,
            TransportAgent transportAgent, final PreferenceStore configAgent) {
        currentSession = (BaseSession)sessions.get(sessionType);
        Logger.debug(this, "session in sessionHolder is " + currentSession);
        if (currentSession == null) {
            currentSession = createSession(sessionType, engineListener, transportAgent, configAgent);
            sessions.put(sessionType, currentSession);
        }
        return currentSession;
    }

    public SessionContext getContext() {
        return this.context;
    }

    /**
     * The answer goes only to the current session, meaning the last one looked up or created; if
     * there is none, an error is logged and nothing else happens.
     */
    public void setContinueSession(boolean agree) {
        Logger.info(this, "setContinueSession: " + agree + " session is " + currentSession);

        if (currentSession == null) {
            Logger.error(this, "setContinueSession: session is null");
        } else {
            currentSession.setContinue(agree);
        }
    }

    public void stopSession() {
        if (currentSession != null) {
            currentSession.stop();
        }
    }

    public void setUserDecision(boolean userDecision) {
        if (currentSession != null) {
            currentSession.setUserDecision(userDecision);
        }
    }

    public void resumeSession() {
        if (currentSession != null) {
            currentSession.resume();
        }
    }

    public void setReportStatus(boolean reportStatus) {
        this.context.setReportStatus(reportStatus);
    }

    /**
     * Only the cache is cleared; currentSession and the context remain, so the control methods
     * still reach the last session and the next lookup builds a new one.
     */
    public void destroyAllSessions() {
        this.sessions.clear();
        Logger.debug(this, "after destroyAllSessions, but session not null");
    }
}
