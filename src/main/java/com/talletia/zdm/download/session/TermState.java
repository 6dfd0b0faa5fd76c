/*
 * Final phase of each run. Its destroy phase posts the result code, reacts to how the downloader
 * ended and returns the session to idle for the next run. Its other phases return empty results or
 * do nothing, so a run that reaches here from the exception or description state passes straight
 * to termination.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

/**
 * <code>TermState</code> represents the termination state of the
 * <code>DownloadSession</code>. The result is reported and the session
 * returns to the idle state.
 */
public class TermState implements DownloadState {
    private DownloadSession session;

    TermState(DownloadSession aSession) {
        this.session = aSession;
    }

    @Override
    public DdDescriptor performDescriptionPhase(String responseText,
            SessionEventHandler sfl, Store storage) {
        return null;
    }

    @Override
    public String performSetupPhase2(TransportAgent httpAgent) {
        return "";
    }

    @Override
    public void handleException2(int responseCode, SessionEventHandler sfl) {
        // Nothing to do here
    }

    /**
     * Posting comes first, so the code sent is the one set before this call, and it is SUCCESS
     * afterwards. A cancelled downloader takes precedence over a complete one. With no downloader,
     * as after a listener refusal or a failed setup, only the posting and the reset to idle
     * happen.
     */
    @Override
    public void performDestroyPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl) {
        Logger.debug(this, "TermState performDestroyPhase()");
        this.session.notifyInstallResult();
        if (metaDownload != null) {
            if (metaDownload.isUserCancelled()) {
                metaDownload.cancelByUser();
            } else if (metaDownload.isComplete()) {
                Logger.debug(this,
                        "UT:sessionListener.notifyDlSessionCompleted() ");
                sfl.onDisconnect();
            }
        }

        this.session.setState(this.session.idleState);
    }

    @Override
    public void performDownloadMetaPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl, PreferenceStore configStore, int fileSize,
            Store dlStore) {
        // NoOp
    }

}
