/*
 * Integer session types that SessionManager switches on, plus a separate limit value.
 */
package com.talletia.zdm.session;

public interface SessionType {
    static final int TYPE_INIT = 0;

    static final int TYPE_SYNC = 1;

    static final int TYPE_ALERT = 2;

    static final int TYPE_RESUME = 3;

    static final int SESSION_TYPE_LIMIT = 13;
}
