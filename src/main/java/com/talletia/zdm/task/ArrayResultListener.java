/*
 * Callback for one result that covers several URIs within a session.
 */
package com.talletia.zdm.task;

public interface ArrayResultListener {
    
    public void onArrayResult(String sessionId, String[] uris, String value2, int lastRequestSessionId);
}
