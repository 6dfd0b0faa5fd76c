package com.talletia.zdm.task;

import java.util.List;

/**
 * Session data: retry count, IMSI values and enabled flag, with prepare, finish, save and clear
 * steps.
 */
public interface SessionState {

    void clearState();

    void setRetryCount(int i);

    void setImsi(String newImsi);

    void setImsiList(List newImsiList);

    void setEnabled(boolean b);

    void prepare();

    void finish();

    boolean isRegistered();

    int getRetryCount();

    void save();

    String getImsi();

    int getVersion();

    List getImsiList();

    /**
     * The confirm dialog's answer: accepted gives 200, rejected 304 (setEnabled).
     */
    default void finishSession(boolean confirm) {
        setEnabled(confirm);
    }

    /**
     * Hands the answer to the waiting session (save).
     */
    default void acceptInstall() {
        save();
    }
}
