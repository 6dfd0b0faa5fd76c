/*
 * Download phase of the session. It runs the MultiThreadDownloader with a thread count and an
 * optional proxy read from preferences, then compares the bytes returned with the descriptor size.
 * A full download moves the session to term and an I/O failure to the exception state; a short
 * count leaves it in meta, so the session loop can pass again or stop. The setup and description
 * phases return empty results for a resumed run, and the pending-error and destroy phases throw.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class MetaState implements DownloadState {
    private static final int DEFAULT_THREAD_NUM = 5;
    /**
     * Recorded on the downloader when a download ends short or fails for a reason other than lack
     * of space.
     */
    private static final int DOWNLOAD_ERROR_CODE = 110;
    private DownloadSession session;

    MetaState(DownloadSession aSession) {
        this.session = aSession;
    }

    /**
     * Uses 5 threads when dl_thread_num is unset.
     */
    private int getDlThreadNum(PreferenceStore configStore) {
        return configStore.loadIntKey("dl_thread_num", DEFAULT_THREAD_NUM);
    }

    private void finishDownload(final MultiThreadDownloader metaDownload) {
        metaDownload.setResponseCode(DOWNLOAD_ERROR_CODE);
        metaDownload.removeSaveFile2();
        this.session.setPendingCode(metaDownload.getLastResponseCode());
        this.session.setState(this.session.exceptionState);
    }

    /**
     * The message text decides the code: an IOException mentioning "No space" or "disk I/O error"
     * becomes 901, anything else 110. The saved file is removed, and the code read back from the
     * downloader becomes the pending code before the switch to the exception state, where the
     * listener receives it.
     */
    private void handleDownloadError(final MultiThreadDownloader metaDownload,
            Exception e) {
        if (e.getMessage() != null
                && (e.getMessage().contains("No space") || e.getMessage()
                        .contains("disk I/O error"))) {
            metaDownload.setResponseCode(DownloadSession.INSUFFICIENT_MEMORY);
        } else {
            metaDownload.setResponseCode(DOWNLOAD_ERROR_CODE);
        }
        metaDownload.removeSaveFile2();
        this.session.setPendingCode(metaDownload.getLastResponseCode());
        this.session.setState(this.session.exceptionState);
    }

    /**
     * Builds a proxy only when dl_proxy is true, with the port defaulting to 80. Null means no
     * proxy, which is also the result when no store is given.
     */
    private ProxyConfig createProxy(PreferenceStore configStore) {
        ProxyConfig proxy = null;
        if (configStore != null
                && configStore.loadBooleanKey("dl_proxy", false)) {
            String addr = configStore.loadStringKey("dl_proxy_addr", null);
            int port = configStore.loadIntKey("dl_proxy_port", 80);
            proxy = new ProxyConfig(2);
            proxy.setHost(addr);
            proxy.setPort(port);
        }
        return proxy;
    }

    @Override
    // just for resume phase
    public DdDescriptor performDescriptionPhase(final String responseText,
            final SessionEventHandler sfl, final Store storage) {
        Logger.debug(this,
                "it is resume phase,so MetaState ignore performDownloadDescriptionPhase!");
        return null;
    }

    @Override
    // just for resume phase
    public String performSetupPhase2(final TransportAgent httpAgent) {
        String responseText = "";
        Logger.debug(this,
                "it is resume phase,so MetaState ignore performSetupPhase!");
        return responseText;
    }

    @Override
    public void handleException2(final int statusCode,
            final SessionEventHandler sfl) {
        throw new RuntimeException(
                "bad state! MetaState should not call handleException ");
    }

    @Override
    public void performDestroyPhase2(final MultiThreadDownloader metaDownload,
            final SessionEventHandler sfl) {
        throw new RuntimeException(
                "bad state! MetaState should not call performDestroyPhase ");
    }

    @Override
    public void performDownloadMetaPhase2(
            MultiThreadDownloader metaDownload, final SessionEventHandler sfl,
            final PreferenceStore configStore, int totalSize,
            Store dlStore) {
        int downloadSize = 0;
        Logger.debug(this, "MetaState performDownloadMetaPhase()");
        try {
            downloadSize = metaDownload.download(
                    new MetaDownloadListener(this, sfl, totalSize),
                    getDlThreadNum(configStore), createProxy(configStore));
            Logger.info(this,
                    "download exit ,maybe finished,paused,user cancelled");
            // Example: 600 of 1000 bytes sets 110 and stays in meta, and 1000 of 1000 moves to
            // term. 1200 throws an IllegalStateException, which is not an IOException and so
            // leaves this method uncaught.
            if (downloadSize != totalSize) {
                metaDownload.setResponseCode(DOWNLOAD_ERROR_CODE);
            }

            Logger.debug(this, "downloadSize =" + downloadSize
                    + "  totalSize =" + totalSize);
            if (downloadSize == totalSize) {
                Logger.info(this, "finished");
                this.session.setState(this.session.termState);
            } else if (downloadSize > totalSize) {
                throw new IllegalStateException(
                        "download size should not more than total size!!!");
            } else {
                Logger.debug(this, "DlSession paused do nothing! ");
            }
        } catch (final SocketTimeoutException e) {
            Logger.error(this,
                    "error! SocketTimeoutException catched, so pause dl session");
            this.session.pauseSession(false);
            this.session.getListener().onStatusChanged(
                    DownloadSession.PAUSED_504);
        } catch (final IOException e) {
            Logger.error(this, "error! " + "msg=" + e.toString());
            handleDownloadError(metaDownload, e);
        }
    }
}
