/*
 * Screen, dialog, toast and status operations that a session asks of the user interface, most of
 * them taking a DmPayload. The question methods take one Runnable per possible answer, plus a long
 * interval and a title, and return an int. NO_TIMEOUT is a long -1, the same type as those
 * interval parameters. The status constants run from idle 0 to canceled 4.
 */
package com.talletia.zdm.dmcore;

public interface DmOperations {

    int STATUS_IDLE = 0;

    int STATUS_RUNNING = 1;

    int STATUS_DONE = 2;

    int STATUS_FAILED = 3;

    int STATUS_CANCELED = 4;

    long NO_TIMEOUT = -1;

    int showHoldingDialog(DmPayload payload, String message, String title);

    void showStatus(String key);

    void finishScreen(DmPayload payload);

    void showScreen(DmPayload payload, int status);

    /**
     * Takes separate Runnables for yes, no and delay; the other question methods take fewer.
     */
    int askYesDelayNoQuestion(DmPayload payload, String message, Runnable yesAction, Runnable noAction, Runnable delayAction, long interval, String title);

    void removeDismissAction(int errorCode);

    void dismissSelectionDialog(int code);

    boolean showAlert(String tag, boolean success, long interval);

    void dismissDialog(DmPayload payload, int state);

    int askOkQuestion(DmPayload payload, String message, Runnable okAction, long interval, String title);

    /**
     * defaultItem is the choice selected when the dialog opens.
     */
    int askSelectionQuestion(DmPayload payload, String message, Runnable continueAction,
                                Runnable stopAction, long interval, int defaultItem, String title);

    void cleanUp();

    void showScreen(DmPayload payload, int state, boolean flag);

    void showToast(DmPayload payload, String key);

    void showToast(DmPayload payload, String key, int value);

    boolean showMessage(String key);

    void refresh();

    /**
     * Registers a Runnable under a code; removeDismissAction takes a code as well.
     */
    void addDismissAction(int code, Runnable task);

    int askYesNoQuestion(DmPayload payload, String message, Runnable yesAction, Runnable noAction, long interval, String title);

    int askYesQuestion(DmPayload payload, String message, Runnable okAction, String title);

}
