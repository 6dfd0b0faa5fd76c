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

    int showHoldingDialog(DmPayload payload, String tag, String label);

    void showStatus(String key);

    void finishScreen(DmPayload payload);

    void showScreen(DmPayload payload, int status);

    int askYesDelayNoQuestion(DmPayload payload, String tag, Runnable onSuccess, Runnable onSuccessCallback, Runnable onComplete, long interval, String label);

    void removeDismissAction(int errorCode);

    void dismissSelectionDialog(int code);

    boolean showAlert(String tag, boolean success, long interval);

    void dismissDialog(DmPayload payload, int state);

    int askOkQuestion(DmPayload payload, String tag, Runnable runnable, long interval, String label);

    /**
     * maxRetries bounds the retries; retryHandler runs alongside the main runnable.
     */
    int askSelectionQuestion(DmPayload payload, String tag, Runnable runnable,
                                Runnable retryHandler, long interval, int maxRetries, String label);

    void cleanUp();

    void showScreen(DmPayload payload, int state, boolean flag);

    void showToast(DmPayload payload, String key);

    void showToast(DmPayload payload, String key, int value);

    boolean showMessage(String key);

    void refresh();

    void addDismissAction(int code, Runnable task);

    int askYesNoQuestion(DmPayload payload, String tag, Runnable runnable, Runnable onComplete, long interval, String label);

    int askYesQuestion(DmPayload payload, String tag, Runnable runnable, String label);

}
