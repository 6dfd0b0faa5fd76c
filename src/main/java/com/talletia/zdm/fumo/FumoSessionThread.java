package com.talletia.zdm.fumo;

import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.log.Logger;

/**
 * Prepares a session on the caller's thread through createSessionWithAlert, then executes it on
 * this thread in run().
 */
class FumoSessionThread extends Thread {
    final FumoEngine owner;
    
    /** The thread that asked for this session: a running session's own thread is waited for. */
    final Thread starter = Thread.currentThread();
    
    FumoSessionThread(FumoEngine owner) {
        this.owner = owner;
    }
    
    /**
     * Writes the alert values into the shared session context before getOrCreateSession runs, so
     * the new session sees them.
     */
    private void sendAlertData(String alertCode, String alertData, byte[] data) {
        SessionContext alertSession = owner.connectionHolder.getContext();
        alertSession.setServerUrl(alertCode);
        alertSession.setClientId(alertData);
        alertSession.setPayload(data);
        
        emptyHook();
    }
    
    private void emptyHook() {
        
    }
    
    /**
     * Requires createSession2 to have run first; otherwise engine is null and this throws. A
     * session asked for by a running session starts when that one has ended. If the owner is busy,
     * the session is dropped with only a log line. Otherwise the busy flag brackets execution, and
     * all sessions are destroyed afterwards.
     */
    private synchronized void runSession() {
        if (engine == null) {
            throw new IllegalArgumentException("run session instance can not be null");
        }
        if (starter instanceof FumoSessionThread) {
            try {
                starter.join();
            } catch (InterruptedException e) {
                Logger.error(this, "interrupted while waiting for the running session");
            }
        }
        
        if (owner.isBusy()) {
            Logger.error("Engine is busy now,please try again later...");
        }
        else {
            owner.setBusy(true);
            
            engine.execute();
            destroyAllSession2();
            
            owner.setBusy(false);
        }
    }
    
    private BaseSession engine;
    
    public void destroyAllSession2() {
        Logger.info(this, "destroyAllSession()");
        owner.connectionHolder.destroyAllSessions();
    }
    
    /**
     * Reloads the transport settings so that each session gets a newly built httpAgent.
     */
    public synchronized void createSession2(int sessionType) {
        Logger.error(this, "into loadTransportAgentConfiguration()");
        owner.loadTransportAgentConfiguration();
        engine = owner.connectionHolder.getOrCreateSession(sessionType, owner.listener,
                owner.httpAgent, owner.config);
        
        Logger.info(this, "createSession(int sessionType) instance with session type: "
                + sessionType);
    }
    
    public synchronized void createSessionWithAlert(int sessionType, String alertCode,
            String alertData, byte[] data) {
        sendAlertData(alertCode, alertData, data);
        
        createSession2(sessionType);
        
        Logger.info(this,
                "createSession(int sessionType, String alertType, String alertData) instance with session type: "
                        + sessionType);
    }

	@Override
	public void run() {
		 runSession();
	}
}
