package com.talletia.zdm.session;

import com.talletia.zdm.http.ConnectionListener;

/**
 * Callbacks a session fires to report progress, authentication results and alerts. It also
 * supplies the server id and the connection listener.
 */
public interface SessionEventHandler {

    void fireClientAuthorized(int report);

    boolean checkCredentials(String userName, String password);

    void fireServerAuthorized(boolean report);

    void fireSyncAlertNotAcknowledged(int report);

    void fireSendPackage(int action, int report);

    void fireAuthenticationFailure();

    void fireSessionStart();

    void fireDisconnectAlertNotAcknowledged(int report);

    void firePackageNotAcknowledged();

    void fireStatus(int report);

    void fireFinal();

    void fireUserInteraction();

    void fireConnecting();

    void fireConnected();

    void fireRefresh();

    String getServerId();

    void fireSuspend();

    void fireFlush();

    void fireAbort();

    ConnectionListener getConnectionListener();

    void fireResume();

    void fireGenericAlert();

    void fireAutomaticEvent(int alertCode, int submissionStatus);
}
