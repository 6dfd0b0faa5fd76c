/*
 * Error state of the download session. Its only work is in handleException2, which runSession
 * calls after the download loop. The setup and description phases return null and the destroy and
 * meta phases do nothing, so a run that lands here passes through to termination.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

public class ExceptionState implements DownloadState {
    private DownloadSession session;

    ExceptionState(DownloadSession aSession) {
        this.session = aSession;
    }

    @Override
    public DdDescriptor performDescriptionPhase(String responseText,
            SessionEventHandler sfl, Store storage) {
        return null;
    }

    @Override
    public String performSetupPhase2(TransportAgent httpAgent) {
        return null;
    }

    /**
     * Hands the pending code to the listener, then moves to term and overwrites the result with
     * 903. So the notification posts 903 whatever was set before, for example 906 from a bad
     * descriptor.
     */
    @Override
    public void handleException2(int statusCode, SessionEventHandler sfl) {
        Logger.error(this, "ExceptionState handleException() responseCode="
                + statusCode);
        sfl.onResponseCode(statusCode);

        this.session.setState(this.session.termState);
        this.session.setResultCode(DownloadSession.LOSS_OF_SERVICE);
    }

    @Override
    public void performDestroyPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl) {
        // no op
    }

    @Override
    public void performDownloadMetaPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl, PreferenceStore configStore, int fileSize,
            Store dlStore) {
        // no op
    }
}
