package com.talletia.zdm.dmcore;

/**
 * Operations returned by AbstractDmSession.createOperations. The STATUS_ values are the ints
 * passed as status or state.
 */
public interface DmOperations {

    int STATUS_IDLE = 0;

    int STATUS_RUNNING = 1;

    int STATUS_DONE = 2;

    int STATUS_FAILED = 3;

    int STATUS_CANCELED = 4;

    /**
     * Negative sentinel for the long interval parameters below.
     */
    long NO_TIMEOUT = -1;

    int sendMessage(DmPayload payload, String tag, String label);

    void removeKey(String key);

    void execute(DmPayload payload);

    void updateStatus(DmPayload payload, int status);

    int startOperationWithCallbacks(DmPayload payload, String tag, Runnable onSuccess, Runnable onSuccessCallback, Runnable onComplete, long interval, String label);

    void setErrorCode(int errorCode);

    void setResultCode(int code);

    boolean saveFlag(String tag, boolean success, long interval);

    void setOperationState(DmPayload payload, int state);

    int startOperation(DmPayload payload, String tag, Runnable runnable, long interval, String label);

    /**
     * maxRetries bounds the retries; retryHandler runs alongside the main runnable.
     */
    int startOperationWithRetry(DmPayload payload, String tag, Runnable runnable,
                                Runnable retryHandler, long interval, int maxRetries, String label);

    void finish2();

    void setOperationStateFlag(DmPayload payload, int state, boolean flag);

    void setOperationKey(DmPayload payload, String key);

    void setOperationValue(DmPayload payload, String key, int value);

    boolean hasFlag(String key);

    void clearState();

    void scheduleTask(int code, Runnable task);

    int startOperationWithCallback(DmPayload payload, String tag, Runnable runnable, Runnable onComplete, long interval, String label);

    int startOperationSimple(DmPayload payload, String tag, Runnable runnable, String label);

}
