/*
 * Integer codes for the four phases SyncSession's state machine steps through.
 */
package com.talletia.zdm.sync.session2;

public interface SessionState {
    int STATE_INIT = 0;
    int STATE_AUTH = 1;
    int STATE_MANAGE = 2;
    int STATE_TERMINATE = 3;
}
