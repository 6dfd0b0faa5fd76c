package com.talletia.zdm.download.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.store.Store;

/**
 * An interface for all download states managed by the
 * <code>DownloadSession</code> class.
 * <p/>
 * The session passes through the following states: idle -- the HTTP request
 * for the download descriptor is sent; download description -- the
 * descriptor is parsed and checked; meta -- the update package is
 * downloaded; exception -- an error is reported; term -- the result is
 * reported and the session returns to idle.
 */
public interface DownloadState {
    /**
     * The download description state. In this state, the download
     * descriptor is parsed and checked, and the session is moved to the
     * next state.
     *
     * @param uri
     *            the response text holding the download descriptor
     */
    DdDescriptor performDescriptionPhase(String uri,
            SessionEventHandler sfl, Store dlStore);

    /**
     * The phase of the <code>DownloadSession</code> where the initial request
     * is sent.
     *
     * @param httpAgent
     *            the transport agent used to make the request
     * @return the response text, or <code>null</code> if the request failed
     */
    String performSetupPhase2(TransportAgent httpAgent);

    /**
     * Handles the pending status code of a prior error.
     *
     * @param statusCode
     *            the pending status code
     * @param sfl
     */
    void handleException2(int statusCode, SessionEventHandler sfl);

    /**
     * Reports the result and resets the session. Only the term state acts, exception ignores it,
     * and the other states throw.
     */
    void performDestroyPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl);

    /**
     * Downloads the package. Only the meta state downloads, term and exception ignore it, and idle
     * and description throw.
     */
    void performDownloadMetaPhase2(
            MultiThreadDownloader metaDownload, SessionEventHandler sfl,
            PreferenceStore configStore, int fileSize, Store dlStore);
}
