package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.log.Logger;

/**
 * all methods are used to notify specified event
 * 
 */
public class FumoObserver implements SessionEventHandler {

    /**
     * Set in the constructor and expected to be non-null for the observer's whole life.
     */
    private FumoSession fumoSession;
    /**
     * Must be supplied through setCallback before any notification arrives, because nearly every
     * method forwards to it without a null check.
     */
    private FumoSessionCallback callback;

    public FumoObserver(FumoSession session) {
        this.fumoSession = session;
    }

    /**
     * notify status changed to show proper progress
     */
    @Override
    public void onStatusChanged(int progress) {
        callback.setProgressValue(progress);
    }

    /**
     * handle an aborted session according to the phase it was in
     */
    @Override
    public void onItemProgress(int sessionPhase, int value) {
        Logger.debug("fumoSessionPhase = " + sessionPhase);
        // Phase 1 is split by session kind: a report session forwards its error code as a broken
        // FUMO, while any other session is treated as an aborted DM session.
        if (sessionPhase == 1) {
            if (fumoSession.isReportSession()) {
                Logger.debug(this, "onNotifyMoAbort(),enter fumo_session_report exception.");
                // getErrorCode() must hold a decimal integer string here; Integer.parseInt throws
                // NumberFormatException otherwise.
                callback.onFumoBroken(Integer.parseInt(fumoSession.getErrorCode()));
            } else {
                Logger.debug(this, "onNotifyMoAbort(),enter fumo_session dm exception.");
                callback.onDmSessionAborted();
                onAbort();
            }
        } else if (sessionPhase == 2) {
            // In phase 2 the abort carries a progress value, which is passed on unchanged. Phases
            // other than 1, 2 and 5 are ignored.
            callback.setProgressValue(value);
        } else if (sessionPhase == 5) {
            Logger.debug(this, "onNotifyMoAbort(),enter fumo_session_report exception.");
            Logger.error(this, "FUMO_SESSION_REPORT : error code = " + fumoSession.getErrorCode());
            // Phase 5 always reports through onFumoBroken, whatever the session kind, and has the
            // same numeric error-code precondition as phase 1.
            callback.onFumoBroken(Integer.parseInt(fumoSession.getErrorCode()));
        }
    }

    /**
     * add progress bar dialog
     */
    @Override
    public void onAlert(int caption) {
        Logger.debug(this, "notifyProgressBarNeeded");
        callback.showProgressBar(caption);
    }

    @Override
    public void onWarning() {
        // nothing to do
    }

    /**
     * update the progress bar
     */
    @Override
    public void onProgress(int total, int current) {
        callback.updateProgress(total, current);
    }

    /**
     * excute the procedure for download conformation
     */
    @Override
    public boolean checkCredentials(String url, String other) {
        Logger.debug(this, "notifyDownloadMetaAlertNeeded");
        // The return value of confirmDownload is not used; the user's answer comes from the
        // blocking waitUserResponse below.
        callback.confirmDownload(url, other);
        Logger.debug(this, "after onConfirmDownload to waitUserResponse");
        boolean result = fumoSession.waitUserResponse();
        if (true == result) {
            // Progress moves to 30 only after the user agrees; on refusal it is left as it was.
            fumoSession.setProgress(30);

        }
        return result;
    }

    /**
     * download paused.
     * 
     */
    @Override
    public void onDone() {
        Logger.debug(this, "fumo observer notifyDlSessionPaused()");
        callback.pauseDownload();
    }

    /**
     * send notification
     */
    @Override
    public void onConnect() {
        Logger.debug(this, "fumo observer notifyDlSessionSendNotification()");
        callback.sendNotification();
    }

    @Override
    public void onReset() {
        callback.isUpdateReady();
    }

    /**
     * cancel donwnload progress
     */
    @Override
    public void onCancel() {
        callback.cancelDownload();
    }

    @Override
    public void onSuspend() {
        callback.finishSession();
    }

    @Override
    public void onStart() {
        callback.resetDownloadState();
    }

    /**
     * forward an error code to the callback
     */
    @Override
    public void onError(int errorCode) {
        callback.notifyError(errorCode);
    }

    /**
     * download session completed
     */
    @Override
    public void onDisconnect() {
        // The operation string is compared with the enum constant's name, for example
        // "FUMO_OPERATION_DOWNLOAD". Renaming a constant therefore changes which operations match.
        if (fumoSession.getOperation().equals("" + FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE)) {
            fumoSession.setProgress(50);
            callback.onDmSessionCompleted();
            // Only download-and-update blocks here for a user response, and its result is not
            // used. Plain download finishes without waiting.
            fumoSession.waitUserResponse();
        }
        else if (fumoSession.getOperation().equals("" + FumoOperation.FUMO_OPERATION_DOWNLOAD)) {
            fumoSession.setProgress(50);
            callback.onDmSessionCompleted();
        } else {
            // Any other operation, including undefined or update-only, changes no progress and is
            // only logged.
            Logger.info(this,
                    "notifyDlSessionCompleted," + "FumoOperation:" + fumoSession.getOperation());              
        }
    }

    /**
     * dmsession completed
     */
    @Override
    public void onFinish() {
        Logger.debug(this, "notify dmsession completed");
        callback.finishSession();
    }

    @Override
    public ConnectionListener getResult() {
        // No connection listener is provided; callers receive null.
        return null;
    }

    @Override
    public String getSessionLabel() {
        // The download URL from the callback serves as the session label.
        return callback.getDownloadUrl();
    }

    public void notifyNoUpdatePackage() {
        Logger.debug(this, "notifyNoUpdatePackage Enter");
        callback.handleNoUpdate();
    }

    @Override
    public void onPause() {
        Logger.debug(this, "notifyDelayUpdate()");
        callback.delayUpdate();
    }

    @Override
    public void onRetry() {
        callback.restartSession();
    }

    @Override
    public void onAuthResult(boolean auth) {
        callback.setUpdateAllowed(auth);
        if (!auth) {
            onResponseCode(401);
        }
    }

    @Override
    public void onResponseCode(int responseCode) {
        Logger.debug(this, "notifyFumoBroken errorCode:" + responseCode);
        // Unlike the abort path, this reports the code to the session rather than to the callback.
        fumoSession.reportError(responseCode);
    }

    @Override
    public void onAbort(){
     
        callback.abortSession();
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(FumoSessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        // nothing to do
    }

    private boolean reportSession;

    /**
     * A report session that ends without a break has sent its report.
     */
    public void setReportSession(boolean reportSession) {
        if (this.reportSession && !reportSession) {
            onRetry();
        }
        this.reportSession = reportSession;
    }

    /**
     * The report code stored by the callback, which is also the session label.
     */
    public String loadReportCode() {
        return getSessionLabel();
    }

    /**
     * The callback hears of the session's end only (onSessionDestroyed): a check started from the
     * hearty service keeps that mark while the session runs.
     */
    public void onSessionStart() {
    }

    /**
     * A new DM phase resets the operation state, as a DM session start does for a notification.
     */
    public void onDmPhaseStart() {
        onReset();
    }

    /**
     * The callback hands the downloaded package to recovery ("onNotifyInstall").
     */
    public void startUpdate() {
        callback.onDownloadSessionCompleted();
    }

    public void onSessionDestroyed() {
        callback.onSessionPhase(6, fumoSession.getProgress());
    }
}
