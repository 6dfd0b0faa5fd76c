/*
 * Callback a session reports to: start and end, progress with retry count, range and size changes,
 * messages, retries, completion and cancellation.
 */
package com.talletia.zdm.dmcore;

public interface DmSessionCallback {
    DmMessageBuilder createMessage();

    void onComplete();

    void onCancel();

    void onProgress(int progress, int retryCount);

    void onMessage(String message);

    void onSessionStart();

    void onSessionEnd();

    void onRangeChanged(int min, int max);

    void onSizeChanged(int current, int total);

    void onRetry();
}
