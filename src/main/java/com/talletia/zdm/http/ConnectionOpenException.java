package com.talletia.zdm.http;

import java.io.IOException;

/**
 * The connection to the server could not be opened (host unknown or connection refused).
 */
public class ConnectionOpenException extends IOException {
    private static final long serialVersionUID = 1L;

    public ConnectionOpenException(String message) {
        super(message);
    }
}
