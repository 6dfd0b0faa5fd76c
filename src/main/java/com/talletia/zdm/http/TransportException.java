package com.talletia.zdm.http;

import java.io.IOException;

/**
 * A failed exchange with the server, with the transport error code (201 host not found or open
 * failed, 202 bad argument, 205/206 response not read, 209 IO error or timeout).
 */
public class TransportException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public TransportException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "TransportException[" + this.code + "]: " + getMessage();
    }
}
