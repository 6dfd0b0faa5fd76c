/*
 * Callback with the same parameters as ArrayResultListener, delivered through its own method.
 */
package com.talletia.zdm.task;

public interface SmsArrayListener {
    public void onSmsArrayResult(String sessionId, String[] uris, String value2, int lastRequestSessionId);
}
