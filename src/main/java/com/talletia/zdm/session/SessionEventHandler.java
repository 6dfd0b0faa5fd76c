/*
 * Callback contract through which a session reports status, progress, errors, connection changes
 * and lifecycle steps to its owner, and asks the owner to check a user name and password.
 * getResult returns a ConnectionListener.
 */
package com.talletia.zdm.session;

import com.talletia.zdm.http.ConnectionListener;

public interface SessionEventHandler {

    void onStatusChanged(int status);

    boolean checkCredentials(String userName, String password);

    void onAuthResult(boolean result);

    void onProgress(int current, int total);

    void onItemProgress(int index, int progress);

    void onError(int errorCode);

    void onStart();

    void onResponseCode(int code);

    void onAbort();

    void onAlert(int type);

    void onFinish();

    void onConnect();

    void onDisconnect();

    void onRetry();

    void onPause();

    String getSessionLabel();

    void onDone();

    void onSuspend();

    void onReset();

    ConnectionListener getResult();

    void onResume();

    void onWarning();

    void onCancel();
}
