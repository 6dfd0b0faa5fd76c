/*
 * Runs a firmware-update-over-the-air session as a loop of numbered phases (setup, DM, download,
 * install, report, destroy), where each phase method sets currentPhase to choose the next pass.
 * The persisted fumo_phase preference lets a restarted session resume at download, install or
 * report. fumo_Operation, fumo_rooturi, correlator and the alert type are stored for the same
 * reason. execute(String, String) turns an operation URI into a root URI and an operation, and the
 * DM phase routes on that operation. Static flags (aborted, reportCode, currentOperation) let
 * stop() and processFumoBroken redirect the running phase, while FumoState carries progress and
 * package URLs between the session and the management tree.
 */
package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.download.session.DownloadSession;
import com.talletia.zdm.sync.session2.SyncSession;
import com.talletia.zdm.mos.CommandExecutor;
import com.talletia.zdm.http.HttpTransportAgent;
import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.log.Logger;

/**
 * Implements CommandExecutor through execute(String, String), which only records the requested
 * operation; the no-argument execute() is what starts the phase loop.
 */
public class FumoSession extends BaseSession implements CommandExecutor {
    /**
     * Used as the server id when the default_FUMO_serverid preference is absent; execute() copies
     * the loaded value into the session context.
     */
    private static final String DEFAULT_SERVER_ID = "zxmdmp";
    static final String DOWNLOAD_AND_UPDATE_SEGMENT = "DownloadAndUpdate";
    static final String DOWNLOAD_SEGMENT = "Download";
    static final String UPDATE_SEGMENT = "Update";
    
    
    /**
     * Preference key under which setFumoAlertType stores one of the three alert type strings, and
     * from which getFumoAlertType reads it back for the report.
     */
    static final String ALERT_TYPE_KEY = "fumo_alert_type";
    static final String ALERT_TYPE_DOWNLOAD = "org.openmobilealliance.dm.firmwareupdate.download";
    static final String ALERT_TYPE_UPDATE = "org.openmobilealliance.dm.firmwareupdate.update";
    static final String ALERT_TYPE_DOWNLOAD_AND_UPDATE = "org.openmobilealliance.dm.firmwareupdate.downloadandupdate";
    
    
    static final String OPERATION_DOWNLOAD_AND_UPDATE = "FUMO_OPERATION_DOWNLOAD_AND_UPDATE";
    static final String OPERATION_DOWNLOAD = "FUMO_OPERATION_DOWNLOAD";
    static final String OPERATION_UPDATE = "FUMO_OPERATION_UPDATE";
    static final String PATH_SEPARATOR = "/";
    static final int INVALID_PHASE = -1;
    
    
    /**
     * Raw error codes matched by processErrorCode, which maps them, and the ranges they bound
     * (400–499, 500–503, 902–954), to report codes.
     */
    static final int ERROR_CODE_110 = 110;
    static final int ERROR_CODE_119 = 119;
    static final int ERROR_CODE_200 = 200;
    static final int ERROR_CODE_400 = 400;
    static final int ERROR_CODE_500 = 500;
    static final int ERROR_CODE_503 = 503;
    static final int ERROR_CODE_901 = 901;
    
    
    /**
     * Replaceable through setCleanup; the DM phase calls releaseResources on it before each
     * non-report DM session.
     */
    FumoCleanup cleanup = new FumoCleanup();
    
    
    /**
     * Static, so every instance shares it: processFumoBroken and stop() set it, and the DM or
     * download phase that returns next reads it, clears it and skips its normal routing.
     */
    static boolean aborted = false;
    /**
     * Set only when a report-mode DM session breaks; static like aborted.
     */
    static boolean fumoBroken = false;
    
    
    /**
     * True while the DM phase runs only to send a report; performReportPhase sets it and the DM
     * phase clears it when no new operation arrives.
     */
    boolean reportSession = false;
    private String rootUri;
    
    private FumoState state;
    private FumoObserver observer;
    
    private String serverId = DEFAULT_SERVER_ID;
    
    /**
     * Phase driven by runPhases: 0 setup, 1 DM, 2 download, 4 install, 5 report, 6 destroy; the
     * persisted fumo_phase uses the same numbers.
     */
    private int currentPhase = 0;
    
    
    /**
     * Mirrored into FumoState as a string by setProgress: 10 at download start, 20 after a
     * reporting stop(), 50 after the user accepts, 60 or 80 in install, 70 after a late rejection.
     */
    private int progress = 10;
    
    
    /**
     * Static; set by the select methods and by the setup and download phases, and read by the DM
     * phase and runDlSession to choose the route and package URL.
     */
    private static FumoOperation currentOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
    
    
    /**
     * Non-null only between its creation in requireDMSession and the end of its execute() call, so
     * setUserDecision and resume reach it only then.
     */
    SyncSession dmSession = null;
    
    
    /**
     * Like dmSession, set and cleared inside runDlSession around the download.
     */
    DownloadSession dlSession = null;
    
    
    /**
     * Static, and processErrorCode parses it with Integer.valueOf. If it is still empty when an
     * unmatched error code reaches that method, the error code itself is passed on.
     */
    static String reportCode = "";
    
    /**
     * Builds its own FumoState and a FumoObserver bound to this session.
     */
    public FumoSession() {
        initFields();
    }
    
    
    /**
     * Lets a caller supply the state and observer instead of creating them.
     */
    FumoSession(FumoState state, FumoObserver observer) {
        this.state = state;
        this.observer = observer;
    }
    
    private void initFields() {
        state = new FumoState();
        observer = new FumoObserver(this);
    }
    
    /**
     * Routes after the download using userAccepted and progress. On rejection, progress 50 becomes
     * 70; the session goes to report (5) with the stored report code when the context needs a
     * report, otherwise to destroy (6) with the rejection flagged. On acceptance, progress 20
     * means stop() cancelled the download, so only the operation is cleared and the phase stop()
     * set stands. Otherwise progress becomes 50 and is written to the tree, then
     * download-and-update goes to install (4) and any other operation to destroy.
     */
    private void handleDlResult() {
        
        Logger.error(this, "fumo state current : " + getCurrentPhase());
        
        if (!userAccepted) {
            
            Logger.info(this, "performDlPhase:user reject");
            if (50 == getProgress()) {
                
                setProgress(70);
            }
            currentOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
            
            if (sessionContext.isReportNeeded()) {
                
                Logger.info(this, "need to report");
                reportCode = observer.loadReportCode();
                
                setPhase(5);
            } else {
                
                Logger.info(this, "no need to report");
                sessionContext.setUserRejected(true);
                setPhase(6);
            }
        } else {
            if (getProgress() == 20) {
                Logger.debug(this, "performDlPhase:user cancel downloading");
                
                currentOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
            } else {
                
                Logger.info(this, "performDlPhase:UT interface user accept");
                setProgress(50);
                
                prepareSessionContext();
                
                Logger.info(this, "performDlPhase:fumoOperation :" + currentOperation);
                switch (currentOperation) {
                case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
                    setPhase(4);
                    break;
                default:
                    setPhase(6);
                    break;
                }
            }
        }
    }
    
    /**
     * Returns the alert type saved by setFumoAlertType, or the download-and-update type when none
     * is stored.
     */
    private String getFumoAlertType() {
        String fumoAlertType = configAgent.loadStringKey(ALERT_TYPE_KEY,
                ALERT_TYPE_DOWNLOAD_AND_UPDATE);
        Logger.debug(this, "getFumoAlertType:fumoAlertType->" + fumoAlertType);
        return fumoAlertType;
    }
    
    /**
     * Builds the alert source from the stored root URI and operation, e.g. root
     * "./FUMO/FirmwareUpdate" with FUMO_OPERATION_DOWNLOAD gives "./FUMO/FirmwareUpdate/Download".
     * An unrecognised operation yields an empty string.
     */
    private String getFumoAlertLocURI() {
        String fumoOperation = configAgent.loadStringKey(
                "fumo_Operation", OPERATION_DOWNLOAD_AND_UPDATE);
        String rootURI = configAgent.loadStringKey("fumo_rooturi", "");
        Logger.debug(this, "getFumoAlertLocURI->fumoOperation:" + fumoOperation
                + "; rootURI:" + rootURI);
        String alertLocURI = "";
        if (fumoOperation.equals(OPERATION_DOWNLOAD_AND_UPDATE)) {
            alertLocURI = rootURI + PATH_SEPARATOR + DOWNLOAD_AND_UPDATE_SEGMENT;
        } else if (fumoOperation.equals(OPERATION_DOWNLOAD)) {
            alertLocURI = rootURI + PATH_SEPARATOR + DOWNLOAD_SEGMENT;
        } else if (fumoOperation.equals(OPERATION_UPDATE)) {
            alertLocURI = rootURI + PATH_SEPARATOR + UPDATE_SEGMENT;
        } else {
            Logger.debug(this, "getFumoAlertLocURI->the fumoOperation is invalid");
        }
        return alertLocURI;
    }
    
    /**
     * Used when delay_install is set: runs the context's pending session instead of a download,
     * completes this session and records download session state 3. performDlPhase then continues
     * to its abort check and handleDlResult.
     */
    private void enterDelayedInstall() {
        
        sessionContext.getPendingSession().execute();
        
        complete();
        
        configAgent.saveIntKey("dl_session_state", 3);
        
    }
    
    /**
     * Writes the current progress into the tree and closes the tree. If the state has no root URI
     * yet, it loads one from preferences first, because the node path is built from it.
     */
    private void prepareSessionContext() {
        if (state.getRootUri() == null) {
            rootUri = configAgent.loadStringKey("fumo_rooturi",
                    "./FUMO/FirmwareUpdate");
            
            state.setRootUri(rootUri);
        }
        
        state.addListener(sessionContext.getTree());
        
        sessionContext.getTree().close();
    }
    
    /**
     * Counterpart of prepareSessionContext: after the same root URI fallback, it reloads state,
     * package URLs, data, version and name from the tree into FumoState, replacing the values held
     * in memory.
     */
    private void ensureRootUri() {
        if (state.getRootUri() == null) {
            rootUri = configAgent.loadStringKey("fumo_rooturi",
                    "./FUMO/FirmwareUpdate");
            
            state.setRootUri(rootUri);
        }
        
        state.removeListener(sessionContext.getTree());
    }
    
    /**
     * Reads the persisted phase; any value FumoPhase rejects becomes INVALID_PHASE, which
     * performSetupPhase treats as a fresh start.
     */
    private int getFumoPhase() {
        int fumoPhase = configAgent.loadIntKey("fumo_phase", 0);
        
        if (!FumoPhase.isValid(fumoPhase)) {
            return INVALID_PHASE;
        }
        return fumoPhase;
    }
    
    /**
     * Each select method records the requested operation in the static currentOperation and
     * returns 202 as the event for execute(String, String).
     */
    private int selectDownload() {
        currentOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD;
        
        return 202;
    }
    
    private int selectDownloadAndUpdate() {
        Logger.debug(this, "performDownloadAndUpdate()");
        currentOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
        
        return 202;
    }
    
    private int selectUpdate() {
        Logger.info(this, "performUpdate");
        currentOperation = FumoOperation.FUMO_OPERATION_UPDATE;
        
        return 202;
    }
    
    /**
     * Runs a DM session with the session context, creating it if none exists, then drops the
     * reference so the next DM phase starts a new one.
     */
    private void requireDMSession() {
        Logger.debug(this, "requireDMSession()");
        if (dmSession == null) {
            Logger.info("dmSession = null,so new DmSession(sessionContext)");
            
            dmSession = new SyncSession(sessionContext);
        }
        dmSession.execute();
        dmSession = null;
    }
    
    /**
     * Writes the progress set just before (60 in the install phase) to the tree before the
     * observer starts the update.
     */
    private void requireUpdate() {
        Logger.info(this, "requireUpdate()");
        
        prepareSessionContext();
        
        observer.startUpdate();
    }
    
    /**
     * Fills the context for a report-mode DM session: server URL, alert type, the static
     * reportCode, the stored correlator and the alert source URI. It only sets values;
     * performReportPhase then moves on to the DM phase.
     */
    private void requireFumoSessionReport() {
        Logger.info(this, "requireFumoSessionReport() thread ID is " +  Thread.currentThread().getName());
        
        String url = configAgent.loadStringKey("server_addr", null);
        Logger.error(this, "requireFumoSessionReport url = " + url);
        transportAgent.setUrl(url);
        
        sessionContext.setAlertType(getFumoAlertType());
        Logger.debug(this, "requireFumoSessionReport reportCode:" + reportCode);
        sessionContext.setReportCode(reportCode);
        
        String correlator = configAgent.loadStringKey("correlator", null);
        
        sessionContext.setCorrelator(correlator);
        Logger.debug(this, "requireFumoSessionReport correlator:" + correlator);
        
        sessionContext.setAlertSource(getFumoAlertLocURI());
    }
    
    /**
     * Persists the alert type that matches the operation for a later report; any other operation
     * stores null.
     */
    private void setFumoAlertType(FumoOperation operation) {
        Logger.debug(this, "setFumoAlertType:fumoOperation->" + operation);
        switch (operation) {
        case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
            configAgent.saveStringKey(ALERT_TYPE_KEY, ALERT_TYPE_DOWNLOAD_AND_UPDATE);
            break;
            
        case FUMO_OPERATION_DOWNLOAD:
            configAgent.saveStringKey(ALERT_TYPE_KEY, ALERT_TYPE_DOWNLOAD);
            break;
            
        case FUMO_OPERATION_UPDATE:
            configAgent.saveStringKey(ALERT_TYPE_KEY, ALERT_TYPE_UPDATE);
            break;
            
        default:
            
            configAgent.saveStringKey(ALERT_TYPE_KEY, null);
            break;
        }
    }
    
    /**
     * Maps a download error to a report code in the static reportCode and passes the current phase
     * with the mapped code to the observer. For example, 404 gives "400", 502 gives "503" and 930
     * gives "401", each returning true; 110 sets "503" but returns false. An unmatched code such
     * as 300 leaves reportCode as it was, so an earlier value is still reported.
     */
    private boolean processErrorCode(int errorCode, String description) {
        boolean ret = false;
        Logger.error(this, "processErrorCode : errorCode = " + errorCode);
        if (ERROR_CODE_110 == errorCode) {
            reportCode = "503";
        } else if (ERROR_CODE_200 == errorCode) {
            reportCode = "409";
            
            ret = true;
        } else if (errorCode >= ERROR_CODE_400 && errorCode < ERROR_CODE_500) {
            reportCode = "400";
            
            ret = true;
        } else if (errorCode >= ERROR_CODE_500 && errorCode <= ERROR_CODE_503) {
            reportCode = "503";
            
            ret = true;
        } else if (errorCode == ERROR_CODE_901) {
            reportCode = "501";
            
            ret = true;
        } else if (errorCode > ERROR_CODE_901 && errorCode <= 954) {
            reportCode = "401";
            
            ret = true;
        } else if (errorCode == ERROR_CODE_119) {
            reportCode = "411";
            
            ret = true;
        }
        
        observer.onItemProgress(currentPhase, reportCode.length() == 0
                ? errorCode : Integer.valueOf(reportCode).intValue());
        
        return ret;
    }
    
    /**
     * Cuts the URI before the last occurrence of the segment and also drops the separator before
     * it: "./FUMO/FirmwareUpdate/Download" with "Download" gives "./FUMO/FirmwareUpdate".
     */
    private String extractFumoRootUri(final String operationUri, final String delimiter) {
        int index = operationUri.lastIndexOf(delimiter);
        
        Logger.debug(this, "extractFumoRootUri index:" + index);
        String rootUri = operationUri.substring(0, index - 1);
        return rootUri;
    }
    
    /**
     * Changes only the in-memory phase; setFumoPhase persists separately, so the two can differ,
     * e.g. install persists 5 but moves to 0 after starting an update.
     */
    private void setPhase(final int phase) {
        currentPhase = phase;
    }
    
    /**
     * Keeps the int and FumoState's string state in step; performInstallPhase checks for the
     * string "50".
     */
    void setProgress(final int progress) {
        this.progress = progress;
        state.setState("" + progress);
    }
    
    /**
     * Persists the phase so that performSetupPhase can resume at it after a restart.
     */
    private void setFumoPhase(final int phase) {
        Logger.debug(this, "setFumoPhase(int state) state = " + phase);
        configAgent.saveIntKey("fumo_phase", phase);
    }
    
    public DownloadSession getDlSession() {
        return dlSession;
    }
    
    
    /**
     * Builds the HTTP transport from preferences and hands it to the session context: server
     * address, an optional proxy (port 80 when none is stored), retry_times attempts (default 3)
     * and a timeout defaulting to 300000 ms. With no config agent, nothing changes.
     */
    void configureTransportAgent() {
        if (configAgent != null) {
            String serverAddr = configAgent.loadStringKey("server_addr",
                    "http://dm.example/dm");
            
            boolean proxyFlag = configAgent.loadBooleanKey("dm_proxy", false);
            ProxyConfig proxyConfig = null;
            
            if (proxyFlag) {
                String proxyHost = configAgent.loadStringKey("dm_proxy_addr", null);
                int proxyPort = configAgent.loadIntKey("dm_proxy_port", 80);
                
                Logger.debug(this, "FumoSession's transportAgent's parameter: proxy addr:"
                        + proxyHost + " port:" + proxyPort);
                
                proxyConfig = new ProxyConfig(2);
                proxyConfig.setHost(proxyHost);
                proxyConfig.setPort(proxyPort);
            }
            
            HttpTransportAgent httpAgent = FumoEngine.getInstance().getConnectionManager()
                    .createHttpAgent(serverAddr, proxyConfig);
            
            int numRetry = configAgent.loadIntKey("retry_times", 3);
            httpAgent.setMaxAttempts(numRetry);
            
            int timeoutMillis = configAgent.loadIntKey("retry_millionseconds", 300000);
            httpAgent.setTimeoutMillis(timeoutMillis);
            
            transportAgent = httpAgent;
            
            sessionContext.setTransportAgent(transportAgent);
            
            Logger.debug(this, "httpAgent.getNumRetry : " + httpAgent.getMaxAttempts());
            Logger.debug(this, "httpAgent.getDelay : " + httpAgent.getTimeoutMillis());
            Logger.debug(this, "httpAgent.url : " + serverAddr);
        }
    }
    
    /**
     * Returns 202 for a recognised operation or 0 when no segment matches. DownloadAndUpdate is
     * tested first because that segment also contains "Download" and "Update". With no match,
     * rootUri keeps its earlier value, which is still saved to the state and preferences.
     */
    @Override
    public int execute(String operationUri, String correlator) {
        Logger.debug(this, "execute->" + operationUri + ",correlator->" + correlator);
        int event = 0;
        
        if (operationUri.indexOf(DOWNLOAD_AND_UPDATE_SEGMENT) != -1) {
            rootUri = this.extractFumoRootUri(operationUri, DOWNLOAD_AND_UPDATE_SEGMENT);
            event = this.selectDownloadAndUpdate();
        } else if (operationUri.indexOf(DOWNLOAD_SEGMENT) != -1) {
            rootUri = this.extractFumoRootUri(operationUri, DOWNLOAD_SEGMENT);
            event = this.selectDownload();
        } else if (operationUri.indexOf(UPDATE_SEGMENT) != -1) {
            rootUri = this.extractFumoRootUri(operationUri, UPDATE_SEGMENT);
            event = this.selectUpdate();
        }
        
        // A null correlator leaves the stored one in place.
        if (correlator != null) {
            Logger.debug(this, "execute save coorelator");
            configAgent.saveStringKey("correlator", correlator);
        }
        state.setRootUri(rootUri);
        configAgent.saveStringKey("fumo_rooturi", rootUri);
        Logger.debug(this, "execute->fumoOperation->" + currentOperation);
        Logger.debug(this, "execute->rootUri->" + rootUri);
        return event;
    }
    
    public void setCleanup(FumoCleanup cleanup) {
        this.cleanup = cleanup;
    }
    
    public void setCallback(FumoSessionCallback callback) {
        observer.setCallback(callback);
    }
    
    /**
     * Handles a broken sub-session: sets aborted so the phase that returns skips its routing,
     * reports the error for the DM or download phase and moves to destroy (6). A broken
     * report-mode DM session is reported as phase 5 and marks fumoBroken. In other phases only the
     * flag is set; the result is always 0.
     */
    public int processFumoBroken(int errorCode){
        aborted = true;
        Logger.debug(this, "processFumoBroken enter in:currentPhase:" + currentPhase);
        if (currentPhase == 1) {
            Logger.debug(this, "processFumoBroken DM Session");
            if (!reportSession) {
                observer.onItemProgress(currentPhase, errorCode);
            } else {
                observer.onItemProgress(5, errorCode);
                fumoBroken = true;
            }
            setPhase(6);
        } else if (currentPhase == 2) {
            Logger.debug(this, "processFumoBroken DL Session");
            processErrorCode(errorCode, reportCode);
            setPhase(6);
            Logger.error(this, "Fumo state current: " + getCurrentPhase());
        }
        return 0;
    }

    /**
     * Reads the server id, wires the context's callback and this observer, configures the
     * transport, clears the connection manager's listener, then runs runPhases on the calling
     * thread.
     */
    @Override
    public void execute() {
        Logger.info(this, "doFumoSession");
        serverId = configAgent.loadStringKey("default_FUMO_serverid", DEFAULT_SERVER_ID);
        
        Logger.info(this, "server id = " + serverId);
        setCallback((FumoSessionCallback) sessionContext.getCallback());
        
        sessionContext.setServerId(serverId);
        
        sessionContext.setSessionListener(observer);
        
        observer.onSessionStart();
        
        configureTransportAgent();
        
        FumoEngine.getInstance().getConnectionManager().setListener(null);
        
        runPhases();
    }

    @Override
    public void setUserDecision(boolean accept) {
        Logger.info(this, "fumoSession notifyPauseSession()");
        if (dmSession != null) {
            dmSession.setUserDecision(false);
        }
        if (dlSession != null) {
            dlSession.setUserDecision(accept);
        }
    }

    @Override
    public void resume() {
        userAccepted = false; 
        if (dmSession != null) {
            dmSession.resume();
        }

        if (dlSession != null) {
            dlSession.resume();
        }
    }

    @Override
    public void pause() {
    }

    /**
     * With a report needed, reloads the stored report code, sets progress 20 (which handleDlResult
     * reads as a cancel) and moves to report (5); otherwise moves to destroy (6). Any running
     * download session is then stopped.
     */
    @Override
    public void stop() {
        boolean isReport = sessionContext.isReportNeeded();

        Logger.info(this, "FUMO DL cancelSession,isReport = " + isReport);
        // Stopped in its DM phase, the session ends when its DM session does, as a broken one
        // does: no package was offered, so nothing is reported.
        if (currentPhase == 1) {
            aborted = true;
            isReport = false;
        }
        if (isReport) {
            reportCode = observer.loadReportCode();
            setProgress(20);
            setPhase(5);
        } else {
            setPhase(6);
        }

        if (dlSession != null) {
            dlSession.stop();
        }

    }

    public FumoCleanup getCleanup() {
        return cleanup;
    }

    public String getReportCode() {
        return reportCode;
    }

    public boolean isReportSession() {
        return reportSession;
    }
    
    /**
     * Loops until install or destroy returns true or isRunning() returns true; a phase number
     * without a case does nothing on that pass.
     */
    protected void runPhases() {
        boolean exitSession = false;
        do {
            Logger.info(this, "currentState(" + currentPhase + ")");
            switch (currentPhase) {
            case 0:
                performSetupPhase();
                break;
                
            case 1:
                performDmPhase();
                break;
                
            case 2:
                performDlPhase();
                break;
                
            case 4:
                exitSession = performInstallPhase();
                break;
                
            case 5:
                performReportPhase();
                break;
                
            case 6:
                exitSession = performDestoryPhase();
                break;
                
            default:
                break;
            }
        } while (!exitSession && !isRunning());
    }
    
    
    /**
     * Values 2 to 5 resume at that phase; anything else, including 0 after a clean end and -1 for
     * invalid, starts a DM session at 1. Resuming 5 reloads the report code. Resuming 2 with a
     * stored download-and-update operation restores currentOperation, so the download keeps that
     * operation and later routes to install.
     */
    void performSetupPhase() {
        int fumoPhase = this.getFumoPhase();
        Logger.info(this, "performSetupPhase FumoPhase:" + fumoPhase);

        if (fumoPhase == 2 && 
                configAgent.loadStringKey(
                        "fumo_Operation", "").equals(OPERATION_DOWNLOAD_AND_UPDATE)) {
            //将currentOperation设为FUMO_OPERATION_DOWNLOAD_AND_UPDATE,继续下载
            Logger.debug(this, "DL resume: fumoOperation = FUMO_OPERATION_DOWNLOAD_AND_UPDATE");
            currentOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
        }
        
        if (fumoPhase < 2 
                || fumoPhase > 5) {
            setPhase(1);
            setFumoPhase(1);
        } else {
            if (5 == fumoPhase) {
                reportCode = observer.loadReportCode();
                Logger.debug(this, "performSetupPhase reportCode:" + reportCode);
            }
            setPhase(fumoPhase);
        }
    }
    
    /**
     * Clears currentOperation and runs a DM session, so only a select call made while it runs
     * decides the route: download or download-and-update go to 2, update to 4, each persisting the
     * alert type and reloading the FUMO nodes. With no operation, a report-mode pass just ends
     * report mode and a normal pass tells the user there is no package; both go to destroy.
     */
    void performDmPhase() {
        Logger.info(this, "performDmPhase()");
        
        // Report-mode passes skip the start notification and the cleanup.
        if (!reportSession) {
            observer.onDmPhaseStart();
            
            Logger.info(this, "clear update.zip and database");
            cleanup.releaseResources();
        }
        
        if (this.engineAgent == null) {
            sessionContext.setSessionListener(observer);
            setCallback((FumoSessionCallback) sessionContext.getCallback());
        }
        
        currentOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
        
        requireDMSession();
        
        // An abort leaves the phase set by processFumoBroken or stop().
        if (true == aborted) {
            aborted = false;
            Logger.debug(this, "performDmPhase:abort notify user");
        } else {
            Logger.debug(this, "performDmPhase:fumoOperation :"
                    + currentOperation);
            boolean needStore = true;
            switch (currentOperation) {
            case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
            case FUMO_OPERATION_DOWNLOAD:
                setPhase(2);
                break;
            case FUMO_OPERATION_UPDATE:
                setPhase(4);
                break;
            default:
                needStore = false;
                Logger.debug(this, "performDmPhase: isReportSession:"
                        + reportSession);
                if (true == reportSession) {
                    reportSession = false;
                    observer.setReportSession(reportSession);
                } else {
                    Logger.debug(this, "performDmPhase: notify user No Update Package");
                    observer.notifyNoUpdatePackage();
                }
                setPhase(6);
                break;
            }
            
            if (needStore) {
                setFumoAlertType(currentOperation);
                
                ensureRootUri();
            }
        }
    }

    /**
     * Persists phase 2 and progress 10, then downloads unless delay_install is set. A
     * download-only operation that was not aborted skips handleDlResult and goes to report with
     * "200", or "401" when the result code is 902. Every other outcome goes through the abort
     * check and handleDlResult.
     */
    void performDlPhase() {
        Logger.info(this, "performDlPhase()");
        
        setFumoPhase(2);
        
        setProgress(10);
        
        if (this.engineAgent == null) {
            Logger.debug(this, "sessionListener == null ,setSessionListener()");
            sessionContext.setSessionListener(observer);
            setCallback((FumoSessionCallback) sessionContext.getCallback());
        }
        
        if (configAgent.loadBooleanKey("delay_install", false)) {
            currentOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
            enterDelayedInstall();
        } else {
            int recode = runDlSession();
            Logger.info(this, "Dl Session exit");
            Logger.info(this, "Dl Session exit:" + getFumoOperation());
            // getFumoOperation reads back the operation string that runDlSession just stored.
            if (getFumoOperation().equals(FumoOperation.FUMO_OPERATION_DOWNLOAD + "") && !aborted) {
                Logger.info(this, "Dl Session download operation.");
                reportCode = "200";
                if (recode == 902) {
                    reportCode = "401";
                }
                
                setPhase(5);
                return;
            }
        }
        
        if (true == aborted) {
            aborted = false;
            Logger.debug(this, "performDlPhase:abort notify user");
        } else {
            this.handleDlResult();
        }
    }

    /**
     * Persists phase 5 and clears the stored operation before deciding, so a restart goes to the
     * report phase. State "50" starts the update at progress 60 and ends the loop with phase 0;
     * anything else reports "409" at progress 80. Both paths clear the delay-install flag.
     */
    boolean performInstallPhase() {
        Logger.info(this, "performInstallPhase()");
        
        boolean exitSession = false;
        
        configAgent.saveStringKey("fumo_Operation", "");
        
        setFumoPhase(5);
        
        Logger.debug(this, "fumo.getState() = " + state.getState());
        if (state.getState() != null && state.getState().equals("50")) {
            
            setProgress(60);
            
            this.requireUpdate();
            
            exitSession = true;
            
            setPhase(0);
        } else {
            
            setProgress(80);
            
            reportCode = "409";
            setPhase(5);
            exitSession = false;
        }
        
        configAgent.saveBooleanKey(PreferenceStore.DELAY_INSTALL_FLAG, false);
        return exitSession;
    }

    /**
     * Loads the report values into the context, switches to report mode and returns to the DM
     * phase, persisting 1 so that a restart also runs the DM session.
     */
    void performReportPhase() {
        Logger.info(this, "performReportPhase() thread ID is " +  Thread.currentThread().getName());
        
        requireFumoSessionReport();
        
        reportSession = true;
        observer.setReportSession(reportSession);
        setPhase(1);
        setFumoPhase(1);
    }

    /**
     * Notifies the observer, persists phase 0 so the next setup starts over, clears the correlator
     * and ends the loop.
     */
    boolean performDestoryPhase() {
        Logger.info(this, "performDestoryPhase()");
        
        observer.onSessionDestroyed();
        
        setFumoPhase(0);
        Logger.info(this, "performDestoryPhase() set fumo phase to idle");
        
        sessionContext.setCorrelator(null);
        
        setPhase(0);
        
        return true;
    }

    /**
     * Reads the operation string that runDlSession stores; when none is stored, the UNDEFINED
     * constant's string form is returned.
     */
    public String getFumoOperation() {
        String fumoOperation = configAgent.loadStringKey(
                "fumo_Operation",
                "" + FumoOperation.FUMO_OPERATION_UNDEFINED);
        Logger.debug(this, "getFumoOperation->" + fumoOperation);
        return fumoOperation;
    }
    
    int getProgress() {
        return this.progress;
    }

    public SyncSession getDmSession() {
        return dmSession;
    }

    /**
     * Reloads the FUMO nodes, stores the operation string and picks the package URL: the download
     * URL for download-only, otherwise the download-and-update URL, with an undefined operation
     * stored as update. The chosen URL is written back to the download-and-update field because
     * the new DownloadSession is built from it. Returns the session's result code.
     */
    int runDlSession() {
        Logger.info(this, "performDlPhase:requireDlSession:"
                + currentOperation);
        
        ensureRootUri();
        
        String pkgurl = "";
        
        if (currentOperation == FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE) {
            configAgent.saveStringKey("fumo_Operation",
                    OPERATION_DOWNLOAD_AND_UPDATE);
            pkgurl = state.getDownloadAndUpdateUrl();
        } else if (currentOperation ==
                FumoOperation.FUMO_OPERATION_DOWNLOAD) {
            configAgent.saveStringKey("fumo_Operation",
                    OPERATION_DOWNLOAD);
            pkgurl = state.getDownloadUrl();
        } else {
            configAgent.saveStringKey("fumo_Operation", 
                    OPERATION_UPDATE);
            pkgurl = state.getDownloadAndUpdateUrl();
        }
        state.setDownloadAndUpdateUrl(pkgurl);

        Logger.info("setDuPkgurl pkgurl is " + pkgurl);
        
        if (dlSession == null) {
            
            Logger.info("dlSession = null,so new dlSession(sessionContext,pkgurl)");
            dlSession = new DownloadSession(sessionContext,
                    state.getDownloadAndUpdateUrl());
            Logger.info("pkgurl is " + state.getDownloadAndUpdateUrl());
        }
        
        dlSession.execute();
        
        int recode = dlSession.getResultCode();
        
        dlSession = null;
        
        return recode;
    }

    int getCurrentPhase() {
        return currentPhase;
    }

    public String getErrorCode() {
        return getReportCode();
    }

    public String getOperation() {
        return getFumoOperation();
    }

    /**
     * Routes an external error into processFumoBroken, so it always returns 0.
     */
    public int reportError(int errorCode) {
        return processFumoBroken(errorCode);
    }
}
