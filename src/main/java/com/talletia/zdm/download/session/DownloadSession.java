/*
 * Downloads an update package as a state machine. runSession calls the current state's setup,
 * description, download, pending-error and destroy phases in a fixed order, and each state object
 * picks the next state through setState. The idle state fetches the descriptor and the description
 * state parses it. The meta state runs a MultiThreadDownloader until the size matches, and the
 * exception state reports the pending code. The term state posts the result code to the URL held
 * as the descriptor text and returns to idle. Each phase is saved as an int under
 * dl_session_state, and pause, resume, stop and cancel act on the shared downloader and state
 * fields.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.download.session.dd.response.DdConnector;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.HttpTransportAgent;
import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.http.TransportException;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * The <code>DownloadSession</code> class downloads an update package
 * described by a download descriptor. The <code>DownloadSession</code> was
 * designed using the State Pattern, and it interacts with objects that
 * implement the <code>DownloadState</code> interface
 * <p/>
 * 
 * @see DownloadState
 */
public class DownloadSession extends BaseSession {
    /**
     * Both roots are searched for update.zip by cleanupUpdateFiles.
     */
    public static final String SDCARD_DIR = "sdcard";
    public static final String DATA_FILES_DIR = "/data/data/com.talletia.zdm/files";
    private static final int DEFAULT_RETRY_TIMES = 3;
    /**
     * 300000 ms is five minutes. It is used both as the downloader's retry delay and as the HTTP
     * timeout.
     */
    private static final int DEFAULT_RETRY_MILLIS = 300000;
    /**
     * The 9xx codes are the ones sendInstallNotification posts, each followed by the text
     * ResponseCodeMap gives it. 503, 504 and 0 have no text there.
     */
    public static final int LOADER_ERROR = 954;
    public static final int NON_ACCEPTABLE_CONTENT = 953;
    public static final int DEVICE_ABORTED = 952;
    public static final int INVALID_DD_VERSION = 951;
    public static final int INVALID_DESCRIPTOR = 906;
    public static final int ATTRIBUTE_MISMATCH = 905;
    public static final int LOSS_OF_SERVICE = 903;
    public static final int USER_CANCELLED = 902;
    public static final int INSUFFICIENT_MEMORY = 901;
    public static final int SUCCESS = 900;
    public static final int ERROR_503 = 503;
    public static final int PAUSED_504 = 504;
    public static final int NONE = 0;
    private static final Map RESPONSE_CODE_MESSAGES = new ResponseCodeMap();
    /**
     * initStates builds one instance of each state. The states shown do not override equals, so
     * the comparisons in downloadLoop and performTermination are by identity.
     */
    DownloadState metaState;
    DownloadState exceptionState;
    DownloadState termState;
    DownloadState idleState;
    DownloadState ddState;
    DownloadState currentState;
    /**
     * previousState holds whatever setState last replaced. performTermination reads it to tell a
     * listener refusal apart from other endings.
     */
    DownloadState previousState;
    /**
     * Assigned only when downloadLoop builds a downloader, so with a downloader passed to the
     * first constructor it stays 0.
     */
    private int totalSize;

    private String serverUrl = null;
    private DdDescriptor description = null;
    /**
     * Shared with the meta and term phases. performTermination clears it, so the next run builds a
     * new downloader from the descriptor.
     */
    private MultiThreadDownloader downloadTask = null;
    private Store storage = null;

    private FumoEngine config = FumoEngine.getInstance();

    /**
     * resultCode is what the term state posts. pendingCode is what the exception state hands to
     * the listener.
     */
    private int resultCode = SUCCESS;
    private int pendingCode = NONE;

    private DdConnector stateStore = new DdConnector();

    /**
     * Injects every collaborator directly. This leaves serverUrl null and skips configureAgent.
     */
    public DownloadSession(FumoEngine fotaEngine, Store storage,
            TransportAgent httpAgent, SessionEventHandler engineAgent,
            PreferenceStore configAgent, MultiThreadDownloader metaDownloader) {
        this.config = fotaEngine;
        this.storage = storage;
        this.transportAgent = httpAgent;
        this.engineAgent = engineAgent;
        this.configAgent = configAgent;
        this.downloadTask = metaDownloader;
        initStates();
    }

    /**
     * Takes the store from the engine singleton captured in config. It points the inherited
     * transport agent at serverUrl before building the states.
     */
    public DownloadSession(SessionContext sessionContext, String serverUrl) {
        super(sessionContext);
        this.serverUrl = serverUrl;

        storage = config.getDmCallback().getBackend().getStore();

        configureAgent();

        initStates();
    }

    private String getUpFileUri() {
        return configAgent.loadStringKey("up_file_uri", "");
    }

    private int getRetryTimes() {
        return configAgent.loadIntKey("retry_times", DEFAULT_RETRY_TIMES);
    }

    private int getRetryMillis() {
        return configAgent.loadIntKey("retry_millionseconds",
                DEFAULT_RETRY_MILLIS);
    }

    private void configureAgent() {
        Hashtable requestHeaders = new Hashtable();
        requestHeaders.put("Accept", "application/vnd.oma.dd+xml, */*");

        this.transportAgent.setUrl(this.serverUrl);
        this.transportAgent.setMaxAttempts(this.configAgent.loadIntKey(
                "retry_times", DEFAULT_RETRY_TIMES));
        this.transportAgent.setExtraHeaders(requestHeaders);
    }

    private String getResponseText() {
        return this.description == null ? null : this.description
                .getDescriptionText();
    }

    private void failInvalidDdVersion() {
        setResultCode(INVALID_DD_VERSION);
    }

    private boolean canProceed() {
        return true;
    }

    /**
     * Records phase 1, then replaces description with the state's return value. Only the
     * description state returns a descriptor and the other states shown return null, so a run that
     * starts in meta leaves description null.
     */
    private void loadDescription(final String responseText) {
        saveState(1);
        this.description = this.currentState.performDescriptionPhase(
                responseText, this.engineAgent, this.storage);
    }

    private static void deleteUpdatePackage(String storePath) {
        File f = DmTreeFactory.localFile(storePath + "/update.zip");
        if (f.exists()) {
            boolean reuslt = f.delete();
            Logger.debug("DLsession",
                    "deleteUpdataPackage delete" + f.getAbsolutePath()
                            + " result is " + reuslt);
        } else {
            Logger.debug("DLsession",
                    "deleteUpdataPackage delete " + f.getAbsolutePath()
                            + " not exist");
        }
    }

    /**
     * Phase numbers: 0 setup, 1 description, 2 download loop, 3 termination.
     */
    private void saveState(int state) {
        this.configAgent.saveIntKey("dl_session_state", state);
    }

    /**
     * Deletes update.zip under both roots, then trims expired entries from the engine's store. The
     * second deletion runs even when the first file is missing.
     */
    public static void cleanupUpdateFiles() {
        deleteUpdatePackage(SDCARD_DIR);
        deleteUpdatePackage(DATA_FILES_DIR);
        FumoEngine.getInstance().getDmCallback().getBackend().getStore()
                .trimExpired();
    }

    /**
     * Must run before runSession. currentState and previousState both start at idle, so setState
     * and performTermination never read null.
     */
    private void initStates() {
        this.idleState = new IdleState(this, this.stateStore);
        this.ddState = new DownloadDescriptionState(this);
        this.metaState = new MetaState(this);
        this.termState = new TermState(this);
        this.exceptionState = new ExceptionState(this);

        // Set initial state
        this.currentState = this.idleState;
        this.previousState = this.currentState;
    }

    /**
     * Does nothing unless the description phase left the session in meta. Each pass runs one
     * download phase. The loop ends when that phase moves the state away (to term when finished,
     * to exception on an I/O failure) or when isRunning() returns true after the pass.
     */
    private void downloadLoop() {
        if (!this.currentState.equals(this.metaState)) {
            return;
        }
        saveState(2);
        for (;;) {
            if (!this.currentState.equals(this.metaState)) {
                Logger.error(this,
                        "DL: NOW STATE != metaState, much possiblly IO exception happen during metastate ,so  break download");
                break;
            }

            // Built lazily from the descriptor, so later passes reuse the same downloader object.
            // For example, a size of "1048576" sets totalSize to 1048576.
            if (this.downloadTask == null) {
                final String objectUri = this.description.getObjectUri();
                this.totalSize = Integer.parseInt(this.description.getSize());
                this.downloadTask = new MultiThreadDownloader(this.storage,
                        objectUri, getRetryTimes(), getRetryMillis(),
                        this.totalSize);
            }

            this.currentState.performDownloadMetaPhase2(
                    this.downloadTask, this.engineAgent, this.configAgent,
                    this.totalSize, this.storage);

            if (this.downloadTask.isComplete()) {
                this.engineAgent.onWarning();
                onDownloadComplete();
            }
            if (isRunning()) {
                break;
            }
        }
    }

    /**
     * Passes the pending code to the current state. Only the exception state acts on it and term
     * ignores it; the idle, description and meta states throw. So this must follow a phase that
     * left the session in exception or term.
     */
    private void reportPendingStatus() {
        this.currentState
                .handleException2(this.pendingCode, this.engineAgent);
    }

    /**
     * Phase 0. Idle sends the request and returns the body, meta and term return an empty string,
     * and exception returns null.
     */
    private String performSetup() {
        saveState(0);
        return this.currentState.performSetupPhase2(this.transportAgent);
    }

    /**
     * Rebuilds the transport agent before the destroy phase, because that phase may post the
     * install notification through it.
     */
    private void performTermination() {
        configureTransport();

        saveState(3);
        this.finished = false;
        // True only when the description state moved straight to term, that is, when the listener
        // refused the package. No downloader was built, and description holds the parsed
        // descriptor that deleteUpdateFile needs.
        if (this.downloadTask == null && this.previousState.equals(ddState)) {
            deleteUpdateFile();
        }

        this.currentState.performDestroyPhase2(this.downloadTask,
                this.engineAgent);
        this.downloadTask = null;
    }

    /**
     * Removes the object URI's entry from the store and deletes the file saved under up_file_uri.
     */
    private void deleteUpdateFile() {
        this.storage.remove(this.description.getObjectUri());
        String saveFileUri = getUpFileUri();

        File f = new File(saveFileUri);
        boolean reuslt = f.delete();
        Logger.debug(this, "delete" + f.getAbsolutePath() + " result is "
                + reuslt);
    }

    void setConfig(final FumoEngine config) {
        this.config = config;
    }

    /**
     * States change only through this method. The old state is kept for the check in
     * performTermination.
     */
    void setState(final DownloadState state) {
        this.previousState = this.currentState;
        this.currentState = state;
    }

    /**
     * Switches the shared agent to a POST of text/html to url, then restores the URL, method,
     * content type and attempt count. A TransportException is only logged and the restore still
     * runs; any other exception skips the restore.
     */
    public void sendInstallNotification(String url, int responseCode) {
        String notifCode = null;
        Logger.debug(this, "send Install Notification ");

        final String orgRequestUrl = this.transportAgent.getUrl();
        final int orgRequestMaxAttempt = this.transportAgent.getMaxAttempts();
        final String orgRequestContentType = this.transportAgent
                .getContentType();
        final String orgRequestMethod = this.transportAgent.getRequestMethod();

        Logger.debug(this, "orgRequestContentType:[" + orgRequestContentType
                + "],orgRequestMethod:[" + orgRequestMethod + "]");

        this.transportAgent.setContentType("text/html");
        this.transportAgent.setUrl(url);
        this.transportAgent.setRequestMethod("POST");

        // Example: 902 gives "902 User Cancelled\r\n". A code missing from the map, such as 503,
        // sends "503 null\r\n".
        notifCode = responseCode + " "
                + RESPONSE_CODE_MESSAGES.get(responseCode) + "\r\n";
        try {
            this.transportAgent.sendString(notifCode);
        } catch (TransportException e) {
            e.printStackTrace();
            Logger.error(this, "send install notification failed! exit");
        }

        this.transportAgent.setUrl(orgRequestUrl);
        this.transportAgent.setRequestMethod(orgRequestMethod);
        this.transportAgent.setContentType(orgRequestContentType);
        this.transportAgent.setMaxAttempts(orgRequestMaxAttempt);
    }

    void setPendingCode(int statusCode) {
        this.pendingCode = statusCode;
    }

    /**
     * Called by pause, by setUserDecision, and with false by the meta state on a socket timeout.
     */
    public void pauseSession(final boolean sendNotification) {
        Logger.info(this, "dlSession notifyPauseSession()");
        // Held before the tasks are cancelled: the loop that the cancel wakes starts no new range
        // while the question is open.
        if (this.downloadTask != null) {
            stopSession();
        }
        // Nothing is notified when the downloader reports no task to cancel.
        if (this.downloadTask == null || !this.downloadTask.cancelAllTasks()) {
            Logger.error(this, "can not cancel while task is empty!");
            return;
        }
        if (sendNotification) {
            this.engineAgent.onDone();
        }
    }

    public void setResultCode(final int statusCode) {
        this.resultCode = statusCode;
    }

    /**
     * Forwards a number to the listener's onAlert. The description state uses it for the package
     * size before the capacity check.
     */
    public void reportProgress(int progress) {
        this.engineAgent.onAlert(progress);
    }

    @Override
    public void execute() {
        runSession();

    }

    public void onDownloadComplete() {
        getData();
    }

    /**
     * Forces meta and reruns the whole sequence. Meta's setup and description phases do nothing,
     * but loadDescription still sets description to null, so the loop works only with the
     * downloader already held in downloadTask.
     */
    public void notifyContinueSession() {
        Logger.debug(this, "notifyContinueSession() ");
        setState(this.metaState);
        runSession();
    }

    /**
     * Runs nothing by itself. It marks the downloader, moves to term and sets 902; the term
     * state's destroy phase later posts that code and calls cancelByUser.
     */
    public void notifyCancelSession() {
        Logger.debug(this, "notifyCancelSession() ");
        if (this.downloadTask != null) this.downloadTask.setUserCancelled(true);
        setState(this.termState);
        setResultCode(USER_CANCELLED);
    }

    public FumoEngine getConfig() {
        return this.config;
    }

    public DownloadState getPreviousState() {
        return this.previousState;
    }

    public DownloadState getCurrentState() {
        return this.currentState;
    }

    /**
     * Order matters. The setup output feeds the description phase, which picks the state that
     * downloadLoop, reportPendingStatus and performTermination each act on.
     */
    void runSession() {
        loadDescription(performSetup());
        downloadLoop();
        Logger.debug(this, "DlSession go ahead!");
        reportPendingStatus();
        performTermination();
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * The descriptor text serves as the target URL, and nothing is sent when it is absent, for
     * example after a failed setup. After sending, the code returns to SUCCESS, so the next run
     * starts from it.
     */
    void notifyInstallResult() {
        final String functionUrl = getResponseText();
        if ((functionUrl == null) || (functionUrl.length() <= 0)) {
            return;
        }
        sendInstallNotification(functionUrl, getResultCode());
        setResultCode(SUCCESS);
    }

    public SessionEventHandler getListener() {
        return this.engineAgent;
    }

    /**
     * Replaces the transport agent with one from the engine's connection manager and stores it in
     * the session context. The new agent uses server_addr, an optional proxy from the dm_proxy
     * keys, retry_times for attempts and retry_millionseconds for the timeout. Without a config
     * agent, engine or connection manager, the current agent stays.
     */
    void configureTransport() {
        ProxyConfig proxy = null;
        if (this.configAgent != null) {
            String dbUrl = configAgent.loadStringKey("server_addr",
                    "http://dmserver.example/dm");

            boolean dmProxy = configAgent.loadBooleanKey("dm_proxy", false);
            if (dmProxy) {
                String addr = configAgent.loadStringKey("dm_proxy_addr", null);
                int port = configAgent.loadIntKey("dm_proxy_port", 80);
                Logger.debug(this,
                        "FumoSession's transportAgent's parameter: proxy addr:"
                                + addr + " port:" + port);
                proxy = new ProxyConfig(2);
                proxy.setHost(addr);
                proxy.setPort(port);
            }
            if (FumoEngine.getInstance() != null
                    && FumoEngine.getInstance().getConnectionManager() != null) {
                HttpTransportAgent httpAgent = FumoEngine.getInstance()
                        .getConnectionManager()
                        .createTransportAgent(dbUrl, proxy);
                httpAgent.setMaxAttempts(configAgent.loadIntKey("retry_times",
                        DEFAULT_RETRY_TIMES));
                httpAgent.setTimeoutMillis(configAgent.loadIntKey(
                        "retry_millionseconds", DEFAULT_RETRY_MILLIS));
                this.transportAgent = httpAgent;
                sessionContext.setTransportAgent(transportAgent);

                Logger.debug(this, "httpAgent.getNumRetry : "
                        + httpAgent.getMaxAttempts());
                Logger.debug(this, "httpAgent.getDelay : "
                        + httpAgent.getTimeoutMillis());
                Logger.debug(this, "httpAgent.url : " + dbUrl);
            }
        }
    }

    /**
     * Pauses the download; true also tells the listener.
     */
    @Override
    public void setUserDecision(boolean sendNotification) {
        pauseSession(sendNotification);
    }

    @Override
    public void pause() {
        // Always notifies the listener when a task was cancelled.
        pauseSession(true);
    }

    /**
     * Wakes the download loop that a pause holds, on the session's own thread; the next pass goes
     * on from the recorded progress.
     */
    @Override
    public void resume() {
        getData();
    }

    @Override
    public void stop() {
        // Only marks the cancel; the session must run again for the term state to act on it.
        notifyCancelSession();
    }

    /**
     * Marks the session paused, so the download loop ends after the current pass.
     */
    void stopSession() {
        getChildCount();
    }
}
