/*
 * Holds the per-session state that the manager and each session share: transport, configuration
 * and event agents, server and client identifiers, timing, alert and report data, and three
 * management objects tied to a tree handler. loadState opens the handler and removes it as a
 * listener from the three objects; saveState adds it back to all three and then closes it.
 * Reloading the account through setNodeValue or setNodeProperty always ends with loadState. Many
 * later public methods are alternative names that forward to another getter or setter.
 */
package com.talletia.zdm.session;

import com.talletia.zdm.fumo.FumoListener;
import com.talletia.zdm.auth.Authenticator;
import com.talletia.zdm.auth.DefaultAuthenticator;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.download.session.DownloadSession;
import com.talletia.zdm.sync.auth.AlertHandler;
import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.util.idgen.IdGenerator;
import com.talletia.zdm.util.idgen.IdManager;
import com.talletia.zdm.util.idgen.LongIdGenerator;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devdetail.DevDetail2;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;

public class SessionContext {

    /**
     * The raw message bytes as set by the caller; getPayload and getNotificationMessage return
     * this same array reference.
     */
    private byte[] payload;

    private Object userData;

    private TransportAgent transportAgent;

    private PreferenceStore configAgent;

    private SessionEventHandler engineAgent;

    private FumoListener engineListener;

    /**
     * Plain flags with no logic here; enabled starts true and is switched by SessionManager
     * according to the session type.
     */
    private boolean resumable;

    private String serverUrl;

    private String clientId;

    private String serverName;

    private String serverRealm;

    /**
     * Both are created in the constructor; release resets syncStore and advances cache.
     */
    protected IdManager syncStore = null;

    protected IdGenerator cache = null;

    /**
     * The three management objects on which loadState and saveState remove or add the tree handler
     * as a listener.
     */
    private DmAccount mgmtObjectA = null;

    private DevInfo mgmtObjectB = null;

    private DevDetail2 mgmtObjectC = null;

    /**
     * DM tree handler
     */
    private TreePerformer handler = null;

    /**
     * authenticator
     */
    private Authenticator authenticator = null;

    /**
     * session ID
     */
    private String sessionId = null;

    private boolean enabled = true;

    private boolean reportStatus = true;

    private boolean debugEnabled = true;

    /**
     * session time
     */
    private long startTime = 0;

    /**
     * startTime and endTime start at 0 and change only through their setters; no duration is
     * computed here.
     */
    private long endTime = 0;

    /**
     * protocol version
     */
    private String version = "1000";

    private boolean initialized;

    private boolean sessionClosed;

    /**
     * A single alert handler created per context and returned by getSyncState.
     */
    private AlertHandler syncState;

    public SessionContext(TreePerformer tree) {
        this(tree, new DmAccount(), new DevInfo(), new DevDetail2(),
                new DefaultAuthenticator());
    }

    /**
     * All arguments are stored as given without null checks, so a null tree handler surfaces as a
     * NullPointerException only when loadState or saveState runs; the authenticator is kept
     * through the Authenticator interface.
     */
    public SessionContext(TreePerformer tree, DmAccount nodeA,
            DevInfo nodeB, DevDetail2 nodeC,
            DefaultAuthenticator auth) {
        this.handler = tree;
        this.mgmtObjectA = nodeA;
        this.mgmtObjectB = nodeB;
        this.mgmtObjectC = nodeC;
        this.authenticator = auth;
        // A new context starts uninitialized and not closed, with its own fresh id store, id
        // generator and alert handler.
        this.initialized = false;
        this.sessionClosed = false;
        this.syncStore = new IdManager();
        this.cache = new LongIdGenerator();
        this.syncState = new AlertHandler();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isReportStatus() {
        return this.reportStatus;
    }

    public Authenticator getAuthenticator() {
        return this.authenticator;
    }

    public final PreferenceStore getConfiguration() {
        return this.configAgent;
    }

    public AlertHandler getSyncState() {
        return syncState;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isSessionClosed() {
        return this.sessionClosed;
    }

    public TreePerformer getHandler() {
        return this.handler;
    }

    /**
     * Reloads the account from the default tree location for the given value, then reopens the
     * handler through loadState.
     */
    public void setNodeValue(String nodeVal) {
        mgmtObjectA.reloadAccountFromDefaultTree(nodeVal);
        loadState();
    }

    /**
     * Passes both the index and the value to the account reload, then runs loadState as
     * setNodeValue does.
     */
    public void setNodeProperty(String nodeIndex, String nodeVal) {
        mgmtObjectA.reloadAccountFromTree(nodeIndex, nodeVal);
        loadState();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public DmAccount getMgmtObjectA() {
        return mgmtObjectA;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * The configuration and transport setters reject null with IllegalArgumentException, while
     * setEngineAgent and setEngineListener accept null.
     */
    public void setConfigAgent(final PreferenceStore configAgent) {
        if (configAgent == null) {
            throw new IllegalArgumentException("Configuration agent cannot be null");
        }

        this.configAgent = configAgent;
    }

    public void setEngineAgent(final SessionEventHandler engineAgent) {
        this.engineAgent = engineAgent;
    }

    public void setEngineListener(final FumoListener engineListener) {
        this.engineListener = engineListener;
    }

    public void setTransportAgent(TransportAgent transportAgent) {
        if (transportAgent == null) {
            throw new IllegalArgumentException("Transport agent cannot be null");
        }

        this.transportAgent = transportAgent;
    }

    public void setMgmtObjectA(DmAccount mgmtObjectA) {
        this.mgmtObjectA = mgmtObjectA;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public DevInfo getMgmtObjectB() {
        return mgmtObjectB;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setReportStatus(boolean reportStatus) {
        this.reportStatus = reportStatus;
    }

    public DevDetail2 getMgmtObjectC() {
        return mgmtObjectC;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public IdManager getSyncStore() {
        return syncStore;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSessionClosed(boolean sessionClosed) {
        this.sessionClosed = sessionClosed;
    }

    public IdGenerator getCache() {
        return cache;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerRealm(String serverRealm) {
        this.serverRealm = serverRealm;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getVersion() {
        return version;
    }

    public TransportAgent getTransportAgent() {
        return this.transportAgent;
    }

    public PreferenceStore getConfigAgent() {
        return this.configAgent;
    }

    public SessionEventHandler getEngineAgent() {
        return this.engineAgent;
    }

    public final FumoListener getEngineListener() {
        // A missing listener is only logged; null is still returned, so callers must handle it.
        if (engineListener == null) {
            Logger.error(this, "engineListener = null");
        }
        return this.engineListener;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public String getClientId() {
        return this.clientId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getServerRealm() {
        return this.serverRealm;
    }

    /**
     * Resets the id manager, then calls next on the generator; any value next returns is
     * discarded.
     */
    public void release() {
        this.syncStore.resetGenerator();
        this.cache.next();
    }

    /**
     * The handler is opened first, then removed as a listener from objects A, B and C in that
     * order.
     */
    public void loadState() {
        Logger.debug(this, "zcc_dsl");
        handler.open();
        mgmtObjectA.removeListener(handler);
        mgmtObjectB.removeListener(handler);
        mgmtObjectC.removeListener(handler);
    }

    public void saveState() {
        Logger.debug(this, "sessionContext-> serialize");

        // Mirror of loadState: the handler is added to all three objects before it is closed.
        mgmtObjectA.addListener(handler);
        mgmtObjectB.addListener(handler);
        mgmtObjectC.addListener(handler);
        handler.close();
    }

    /**
     * restoreState and persistState add nothing beyond loadState and saveState.
     */
    public void restoreState() {
        loadState();
    }

    public void persistState() {
        saveState();
    }

    public Object getUserData() {
        return userData;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * Alert and report fields filled by callers: correlator alone decides hasPendingAlert,
     * reportCode is what getAlertData returns, and userRejected has only a setter.
     */
    private String alertType;

    private String alertSource;

    private String correlator;

    private String reportCode;

    private boolean userRejected;

    /**
     * The aliases from here on return the same object as the method they call; getCallback and
     * getTreeProfile both return the engine listener.
     */
    public DevInfo getClientInfo() {
        return getMgmtObjectB();
    }

    public FumoListener getCallback() {
        return getEngineListener();
    }

    public FumoListener getTreeProfile() {
        return getEngineListener();
    }

    public void setSessionListener(SessionEventHandler listener) {
        setEngineAgent(listener);
    }

    public void setEventHandler(SessionEventHandler listener) {
        setEngineAgent(listener);
    }

    public byte[] getNotificationMessage() {
        return getPayload();
    }

    public TreePerformer getTree() {
        return getHandler();
    }

    /**
     * setServerId and setServer reload the account, so each also runs loadState and reopens the
     * handler.
     */
    public void setServerId(String serverId) {
        setNodeValue(serverId);
    }

    public void setServer(String serverId, String treeFile) {
        setNodeProperty(serverId, treeFile);
    }

    public boolean isReportNeeded() {
        return isReportStatus();
    }

    /**
     * The 1226 report of a FUMO result is pending until the correlator is cleared.
     */
    public boolean hasPendingAlert() {
        return correlator != null;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertSource(String alertSource) {
        this.alertSource = alertSource;
    }

    public String getAlertSource() {
        return alertSource;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    /**
     * The result code the report alert carries.
     */
    public String getAlertData() {
        return reportCode;
    }

    public void setUserRejected(boolean userRejected) {
        this.userRejected = userRejected;
    }

    /**
     * The download session of the package a delayed install waits for, at the URL its FUMO node
     * keeps. It is not the manager's current session, so the user's answer reaches the FUMO
     * session that waits for it.
     */
    public BaseSession getPendingSession() {
        // configAgent must already be set. The FUMO root is read from configuration with a
        // default, "/DownloadAndUpdate/PkgURL" is appended, and that node's value is read from the
        // tree; with the default root the node is
        // "./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL". A new DownloadSession is built on
        // every call.
        String rootUri = configAgent.loadStringKey("fumo_rooturi", "./FUMO/FirmwareUpdate");
        return new DownloadSession(this, handler.getValueFromTree(rootUri + "/DownloadAndUpdate/PkgURL"));
    }
}
