/*
 * Starting state of the download session. Its setup phase opens a response through the shared
 * DdConnector with the session's config agent, reads the descriptor text and moves the session to
 * the description state. On a transport failure it moves to the exception state with the agent's
 * response code pending. Every other phase throws, so runSession must leave idle during setup; the
 * term state returns the session here for the next run.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.download.session.dd.response.DdConnector;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.session.dd.response.Responser;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.http.TransportException;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.File;

public class IdleState implements DownloadState {
    private DownloadSession session;
    /**
     * The session passes in its own DdConnector, so both share it.
     */
    private DdConnector resumeStore;
    /**
     * Holds the responser from the most recent setup.
     */
    private Responser response;

    IdleState(DownloadSession aSession, DdConnector aStore) {
        this.session = aSession;
        this.resumeStore = aStore;
    }

    private void clearAllUpdateFiles() {
        deleteUpdateFile(DownloadSession.SDCARD_DIR);
        deleteUpdateFile(DownloadSession.DATA_FILES_DIR);
    }

    private void deleteUpdateFile(String storePath) {
        File f = DmTreeFactory.localFile(storePath + "/update.zip");
        boolean reuslt = f.delete();
        Logger.debug(this, "delete" + f.getAbsolutePath() + " result is "
                + reuslt);
    }

    /**
     * The pending code is whatever response code the agent last recorded. The exception state then
     * passes it to the listener.
     */
    private void failSetup(final TransportAgent httpAgent) {
        this.session.setPendingCode(httpAgent.getResponseCode());
        this.session.setState(this.session.exceptionState);
    }

    @Override
    public DdDescriptor performDescriptionPhase(final String responseText,
            final SessionEventHandler sfl, final Store storage) {
        throw new RuntimeException(
                "bad state! IdleState should not call performDownloadDescriptionPhase ");
    }

    // executes the request and moves to the description state on success
    @Override
    public String performSetupPhase2(final TransportAgent httpAgent) {
        // Stays null when the transport fails, so the exception state's description phase, which
        // runs next, receives null.
        String responseText = null;
        Logger.info(this, "IdleState performSetupPhase()");
        try {
            response = resumeStore
                    .openResponser(httpAgent, this.session.getConfigAgent());

            responseText = response.requireResponse();
            // Any exception other than TransportException, from here or the calls above, is not
            // caught and leaves the method without a state change.
            Assertions.notNull(responseText,
                    "performSetupPhase --> response=NULL");
            Logger.debug(this, "recv response data:" + responseText + "\n");

            this.session.setState(this.session.ddState);
        } catch (TransportException e) {
            Logger.error(this,
                    "transportAgent connection or execute failed!", e);
            failSetup(httpAgent);
        }
        return responseText;
    }

    @Override
    public void handleException2(final int statusCode,
            final SessionEventHandler sfl) {
        throw new RuntimeException(
                "bad state! IdleState should not call handleException ");
    }

    @Override
    public void performDestroyPhase2(final MultiThreadDownloader metaDownload,
            final SessionEventHandler sfl) {
        throw new RuntimeException(
                "bad state! IdleState should not call performDestroyPhase ");
    }

    @Override
    public void performDownloadMetaPhase2(
            final MultiThreadDownloader metaDownload,
            final SessionEventHandler sfl, final PreferenceStore configStore,
            final int fileSize, final Store dlStore) {
        throw new RuntimeException(
                "bad state! IdleState should not call performDownloadMetaPhase ");
    }
}
