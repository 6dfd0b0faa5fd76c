/*
 * Callback for one URI's value within a session, tagged with the last request id.
 */
package com.talletia.zdm.task;

public interface ResultListener {
    public void onResult(String sessionId, String uri, String value, int lastRequestSessionId);
}
