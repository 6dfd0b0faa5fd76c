package com.talletia.zdm.http;

/**
 * Told of the steps of each HTTP exchange, e.g. to pick the DM APN before the request goes out.
 */
public interface ConnectionListener {
    void onRequestStart();

    void onApnCheck();

    void onResponseStart();

    void onResponseComplete();

    void onConnectionClosed();
}
