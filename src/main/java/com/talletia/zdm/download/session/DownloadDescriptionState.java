/*
 * Parses the descriptor text returned by the setup request, checks that it carries a size and an
 * object URI, reports the size to the listener, and passes the size and download URL to the
 * store's isStale check. It then moves the owning session to the meta, term or exception state.
 * The session calls performDescriptionPhase only while this object is its current state. All four
 * other phases here throw, so the session must switch away before it reaches them. Failures also
 * wipe update files through a SessionCleaner that setCleaner can replace.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.download.MultiThreadDownloader;
import com.talletia.zdm.http.StatusCode;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.File;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <code>DDState</code> represents the actions taken in the Download
 * Description Phase of the <code>DownloadSession</code>
 */
public class DownloadDescriptionState implements DownloadState {
    /**
     * Last parsed descriptor, kept across calls. After a parse failure the method returns whatever
     * an earlier call left here, or null on the first call.
     */
    private DdDescriptor descriptor;
    private DownloadSession session;
    /**
     * Used only on the two failure paths.
     */
    private SessionCleaner cleaner = new SessionCleaner();

    DownloadDescriptionState(DownloadSession aSession) {
        session = aSession;
    }

    private void deleteUpdatePackage(String storePath) {
        File f = new File(storePath, "update.zip");
        if (f.exists()) {
            boolean reuslt = f.delete();
            Logger.debug(this, "delete" + f.getAbsolutePath() + " result is "
                    + reuslt);
        }
    }

    /**
     * Parses the size as a decimal int, so a non-numeric or out-of-range size throws
     * NumberFormatException, which the caller's generic catch sends to the exception state. The
     * size reaches the listener through session.reportProgress before the store is asked. The
     * store's isStale answer is returned unchanged, and the caller treats false as a failed
     * capacity check.
     */
    private boolean checkCapacity(Store storage, String downloadUrl) {
        int size = Integer.parseInt(descriptor.getSize());

        boolean isInsufficient = true;
        session.reportProgress(size);
        isInsufficient = storage.isStale(size, downloadUrl);

        return isInsufficient;
    }

    /**
     * Runs right after parsing, so a descriptor lacking a size or object URI fails here. That is
     * before checkCapacity parses the size and before the session's download loop builds its
     * downloader from the URI.
     */
    private void checkMediaFields() {
        Assertions.notNull(descriptor, "parser Filed,media = null");
        Assertions.notNull(descriptor.getSize(),
                "parser Media Field Failed,size = null");
        Assertions.notNull(descriptor.getObjectUri(),
                "parser Media Field Failed,objURI = null");
    }

    /**
     * Picks the next state. Meta is chosen when the listener accepts the size and description, and term
     * when it refuses. Any thrown exception leads to the exception state. Every path sets a state
     * before returning.
     */
    @Override
    public DdDescriptor performDescriptionPhase(String responseText,
            SessionEventHandler listener, Store storage) {
        // Stays at the default unless the capacity check fails. It becomes the pending code that
        // the exception state later hands to the listener.
        int resultCode = StatusCode.DEFAULT;
        Logger.debug(this, "DDState performDownloadDescriptionPhase()");

        try {
            descriptor = DdDescriptor.parse(1, responseText);
            checkMediaFields();

            boolean performCapacityCheck = checkCapacity(storage,
                    descriptor.getDownloadUrl());
            // Example: a 5000-byte package that the store answers false for records 901 as both
            // the result code and the pending code. The throw routes it through the generic catch
            // below, so cleanup and the switch to the exception state are shared with the other
            // failures.
            if (performCapacityCheck == false) {
                resultCode = DownloadSession.INSUFFICIENT_MEMORY;
                session.setResultCode(DownloadSession.INSUFFICIENT_MEMORY);
                throw new IllegalStateException(
                        "performCapacityCheck is false!");
            } else {
                // The listener sees the size string and the description text and decides. If it
                // refuses, the session later deletes the stored file, because the previous state
                // was this one and no downloader was built.
                if (listener.checkCredentials(descriptor.getSize(),
                        descriptor.getDescription())) {
                    Logger.error(this, "moveTo DL_SESSION_META");
                    session.setState(session.metaState);
                } else {
                    Logger.error(this, "moveTo DL_SESSION_STATE_TERM");
                    session.setState(session.termState);
                }
            }
        } catch (XmlPullParserException e) {
            Logger.error(this,
                    "ERROR strange? XmlPullParserException catched,but why?? Must Notice me");
            e.printStackTrace();
            // Only this path records INVALID_DESCRIPTOR (906). The pending code stays at the
            // default because parsing failed before any capacity decision.
            session.setResultCode(DownloadSession.INVALID_DESCRIPTOR);
            cleaner.clearUpdateFiles();
            session.setPendingCode(resultCode);
            session.setState(session.exceptionState);
        } catch (Exception e) {
            Logger.error(this,
                    "ERROR strange? Exception catched,but why?? Must Notice me");
            Logger.error(this, e.toString());
            e.printStackTrace();
            cleaner.clearUpdateFiles();
            session.setPendingCode(resultCode);
            session.setState(session.exceptionState);
        }
        // On success the session stores this as its description and uses its object URI, size and
        // text in the later phases.
        return descriptor;
    }

    public SessionCleaner getCleaner() {
        return this.cleaner;
    }

    @Override
    public String performSetupPhase2(TransportAgent agent) {
        throw new RuntimeException(
                "bad state! DDState should not call performSetupPhase ");
    }

    @Override
    public void handleException2(int responseCode, SessionEventHandler listener) {
        throw new RuntimeException(
                "bad state! DDState should not call handleException ");
    }

    @Override
    public void performDestroyPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler sfl) {
        throw new RuntimeException(
                "bad state! DDState should not call performDestroyPhase ");
    }

    @Override
    public void performDownloadMetaPhase2(MultiThreadDownloader metaDownload,
            SessionEventHandler listener, PreferenceStore manager,
            int totalSize, Store metaStore) {
        throw new RuntimeException(
                "bad state! DDState should not call performDownloadMetaPhase ");
    }

    public void setCleaner(SessionCleaner sessionCleaner) {
        this.cleaner = sessionCleaner;
    }
}
