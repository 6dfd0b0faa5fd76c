/*
 * Callback for a single URI and its index within a session.
 */
package com.talletia.zdm.task;

public interface ItemListener {
    public void onItem(String sessionId, String uri, int index);
}
