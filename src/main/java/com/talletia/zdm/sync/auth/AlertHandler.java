package com.talletia.zdm.sync.auth;

import com.talletia.zdm.syncml.model.AuthCheckElement;

/**
 * Large-object state of a session, asked before each item-carrying command is processed. Chunked
 * items (MoreData) are not buffered, so every command goes on to processing.
 */
public class AlertHandler {

    /**
     * Returns 0 to process the command, 213 when a chunk was buffered, or a failure code.
     */
    public int check(AuthCheckElement element) {
        return 0;
    }

    /**
     * Whether a buffered chunk completes the item.
     */
    public boolean isAccepted() {
        return true;
    }
}
