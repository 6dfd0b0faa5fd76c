/*
 * Callback for a status report carrying the session, reference, status code, command id and
 * reference, and last request id.
 */
package com.talletia.zdm.task;

public interface StatusListener {
    public void onStatus(
            String sessionId, 
            String reference, 
            int status, 
            int classnext, 
            int cmdID, 
            int cmdRef, 
            int lastRequestSessionId);
}
