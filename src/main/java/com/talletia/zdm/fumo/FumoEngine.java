/*
 * Holds the process-wide state for firmware-update sessions: transport context, session manager,
 * connection manager, config, listeners and a busy flag. start must run first. It ties the session
 * manager to the transport context, creates the connection manager and registers the management
 * objects. Each trigger method then builds a FumoSessionThread on the caller's thread, which
 * writes its arguments into the session context, loads the HTTP agent and prepares a session, then
 * starts the thread at minimum priority.
 */
package com.talletia.zdm.fumo;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.http.HttpTransportAgent;
import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.task.TaskFactory;
import com.talletia.zdm.store.StorageRegistry;
import com.talletia.zdm.http.ConnectionManager;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.session.SessionManager;
import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mos.MoRegistry;

public class FumoEngine {
    /**
     * Alert code strings; cancelUserUpdate sends USER_REQUEST_URI through
     * triggerFumoSessionWithPhase.
     */
    public static final String DEVICE_REQUEST_URI = "org.openmobilealliance.dm.firmwareupdate.devicerequest";
    
    public static final String USER_REQUEST_URI = "org.openmobilealliance.dm.firmwareupdate.userrequest";

    public static final String DOWNLOAD_AND_UPDATE_URI = "org.openmobilealliance.dm.firmwareupdate.downloadandupdate";

    public static final String DOWNLOAD_URI = "org.openmobilealliance.dm.firmwareupdate.download";

    public static final String UPDATE_URI = "org.openmobilealliance.dm.firmwareupdate.update";
    
    private static FumoEngine instance;
    
    /**
     * Lazy and synchronized, so concurrent first calls share one instance. An engine built with
     * the public constructor is never returned here.
     */
    public static synchronized FumoEngine getInstance() {
        if (instance == null) {
            instance = new FumoEngine();
        }
        return instance;
    }
    
    /**
     * Only the transport context is set; the other collaborators stay null until start or the
     * setters supply them.
     */
    private FumoEngine() {
        transportContext = TreePerformer.getInstance();
    }
    
    public FumoEngine(TreePerformer transportContext, ConnectionManager connectionManager, PreferenceStore config,
            SessionManager connectionHolder) {
        this.transportContext = transportContext;
        this.connectionManager = connectionManager;
        this.config = config;
        this.connectionHolder = connectionHolder;
    }
    
    private void initConnectionManager(ConnectionListener connectionListener) {
        Logger.error(this, "create connectionManager with connectionListener!");
        connectionManager = ConnectionManager.create(connectionListener);
    }
    
    private void initConnectionManagerDefault() {
        connectionManager = ConnectionManager.create();
        Logger.error(this, "the connMgr is: " + connectionManager);
    }
    
    private void initConnectionHolder() {
        // The tag is handed over at this moment, so a later setCallbackTag does not reach the
        // context unless start runs again.
        connectionHolder = SessionManager.getInstance(transportContext);
        connectionHolder.getContext().setUserData(callbackTag);
    }
    
    private void createManagementObjectManager() {
        Logger.error(this, "into createManagementObjectManager");
        MoRegistry.getInstance().registerAll();
    }
    
    /**
     * The session manager comes first because it is built from transportContext. Calling start
     * again makes a new connection manager and registers the management objects again.
     */
    public void start() {
        initConnectionHolder();
        initConnectionManagerDefault();
        createManagementObjectManager();
    }
    
    public void start(ConnectionListener connectionListener) {
        initConnectionHolder();
        initConnectionManager(connectionListener);
        createManagementObjectManager();
    }
    
    /**
     * Writes the same field as setFumoListener; getFumoListener reads a different field,
     * fumoListener.
     */
    public void setListener(FumoListener listener) {
        this.listener = listener;
    }
    
    public void setFumoListener(FumoListener fumoListener) {
        this.listener = fumoListener;
    }
    
    public final void setConnectionHolder(SessionManager connectionHolder) {
        this.connectionHolder = connectionHolder;
    }
    
    public void setConfig(PreferenceStore config) {
        this.config = config;
    }
    
    public void setSessionFlag(boolean sessionFlag) {
        connectionHolder.setReportStatus(sessionFlag);
    }
    
    /**
     * AlertOperations reads this factory when it is constructed, so set it before alert sessions
     * are built.
     */
    public void setTaskFactory(TaskFactory taskFactory) {
        setDmListener(taskFactory);
    }
    
    public void setStorage(StorageRegistry storage) {
        setDmCallback(storage);
    }
    
    /**
     * Starts the engine with the listener the connection manager hands to each transport.
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        start(connectionListener);
    }
    
    public void cancelUserUpdate() {
        triggerFumoSessionWithPhase(USER_REQUEST_URI, null);
    }
    
    public void setDmListener(TaskFactory dmListener) {
        this.dmListener = dmListener;
    }
    
    public final void setCallbackTag(Object callbackTag) {
        this.callbackTag = callbackTag;
    }
    
    public final void setDmCallback(StorageRegistry dmCallback) {
        this.dmCallback = dmCallback;
    }
    
    final void setBusy(boolean busy) {
        this.busy = busy;
    }
    
    public final ConnectionManager getConnectionManager() {
        return connectionManager;
    }
    
    public final SessionManager getConnectionHolder() {
        return connectionHolder;
    }
    
    public final Object getCallbackTag() {
        return callbackTag;
    }
    
    public TaskFactory getDmListener() {
        return dmListener;
    }
    
    public StorageRegistry getDmCallback() {
        return dmCallback;
    }
    
    public FumoListener getListener() {
        return listener;
    }
    
    public SessionEventHandler getFumoListener() {
        return fumoListener;
    }
    
    public TreePerformer getTransportContext() {
        return transportContext;
    }
    
    public MoRegistry getManagementObjectManager() {
        return MoRegistry.getInstance();
    }
    
    public PreferenceStore getConfig() {
        return config;
    }
    
    public synchronized boolean isBusy() {
        return busy;
    }
    
    /**
     * Called by FumoSessionThread.createSession2 for each triggered session, so every session gets
     * a newly created HTTP agent. Needs start to have created connectionManager. With no config it
     * only logs, and httpAgent keeps its earlier value.
     */
    void loadTransportAgentConfiguration() {
        if (config == null) {
            Logger.error(this, "config is null");
        }
        else {
            String urlString2 = config.loadStringKey("server_addr", "http://mgmt.example/mgmtserver/service");
            ProxyConfig proxy = null;
            // The proxy is set only when dm_proxy is true; its port defaults to 80 and its address
            // to null.
            if (config.loadBooleanKey("dm_proxy", false)) {
                String proxyAddr = config.loadStringKey("dm_proxy_addr", null);
                int proxyPort = config.loadIntKey("dm_proxy_port", 80);
                
                Logger.error(this, "Original transportAgent's parameter: proxy addr:" + proxyAddr + " port:" + proxyPort);
                
                proxy = new ProxyConfig(2);
                proxy.setHost(proxyAddr);
                proxy.setPort(proxyPort);
            }
            httpAgent = connectionManager.createAgent(urlString2, proxy);
            // The defaults are 3 attempts and 300000 ms, which is five minutes.
            httpAgent.setMaxAttempts(config
                    .loadIntKey("retry_times", 3));
            httpAgent.setTimeoutMillis(config.loadIntKey("retry_millionseconds",
                    300000));
            Logger.debug(this, "httpAgent.getNumRetry : " + httpAgent.getMaxAttempts());
            Logger.debug(this, "httpAgent.getDelay : " + httpAgent.getTimeoutMillis());
            Logger.debug(this, "httpAgent.url : " + urlString2);
        }
    }
    
    public synchronized void resetState() {
    }
    
    public synchronized void stopSession() {
        connectionHolder.resumeSession();
    }
    
    public void resumeSession() {
        connectionHolder.stopSession();
    }
    
    public void continueSession(boolean flag) {
        Logger.info(this, "triggerContinueSession: " + flag);
        connectionHolder.setContinueSession(flag);
    }
    
    public synchronized void setContinue(boolean flag) {
        connectionHolder.setUserDecision(flag);
    }
    
    /**
     * The two strings and the bytes passed to createSessionWithAlert become the session context's
     * server URL, client id and payload, in that order. Here downloadUrl becomes the server URL,
     * with session type 2.
     */
    public void triggerFumoSession2(String downloadUrl){
        Logger.info(this, "triggerFumoSession( " + downloadUrl + " )");
        // Setup runs synchronously on this thread, and only execution moves to the new one. If
        // this is called from a running session thread, the new thread waits for that one to end.
        // If the engine is busy when it runs, the session is dropped with a log line.
        sessionThread = new FumoSessionThread(this);
        sessionThread.createSessionWithAlert(2, downloadUrl, null,
                null);        
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        sessionThread.start();
    }
    
    public void triggerFumoSessionWithAlert(String alertCode, String alertData){
        sessionThread = new FumoSessionThread(this);
        sessionThread.createSessionWithAlert(2, alertCode, alertData,
                null);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        // config must be set, because the phase is saved directly on it before the thread starts.
        config.saveIntKey("fumo_phase", 5);
        sessionThread.start();
    }
    
    /**
     * Session type 3 with only a byte payload; no phase is saved.
     */
    public void triggerFumoSessionWithData(byte[] alertData){
        sessionThread = new FumoSessionThread(this);
        sessionThread.createSessionWithAlert(3, null, null,
                alertData);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        sessionThread.start();
    }
    
    public void triggerFumoSessionWithPhase(String alertCode, String alertData) {
        sessionThread = new FumoSessionThread(this);
        sessionThread.createSessionWithAlert(2, alertCode, alertData,
                null);

        sessionThread.setPriority(Thread.MIN_PRIORITY);
        // Phase 2 and a download state of 0 are saved before the thread starts.
        config.saveIntKey("fumo_phase", 2);
        config.saveIntKey("dl_session_state", 0);
        
        sessionThread.start();
    }
    
    private SessionEventHandler fumoListener;
    private StorageRegistry dmCallback;
    FumoListener listener;
    
    private TreePerformer transportContext;
    /**
     * Rebuilt for each session by loadTransportAgentConfiguration and read by FumoSessionThread
     * when it creates the session.
     */
    HttpTransportAgent httpAgent;
    private ConnectionManager connectionManager;
    /**
     * Only the most recently triggered thread is kept.
     */
    private FumoSessionThread sessionThread;
    
    private Object callbackTag;
    private TaskFactory dmListener;
    /**
     * Set and cleared by FumoSessionThread around execution, and checked through the synchronized
     * isBusy.
     */
    private boolean busy = false;
    
    PreferenceStore config;
    SessionManager connectionHolder;
}
