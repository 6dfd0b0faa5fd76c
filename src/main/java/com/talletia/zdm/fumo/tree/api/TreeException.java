package com.talletia.zdm.fumo.tree.api;

/**
 * A management tree command failed; the code is the DM status code to report (404 not found,
 * 405 not allowed, 418 already exists, 425 permission denied, 500 failure).
 */
public class TreeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public TreeException(String uri, int code, String message) {
        super(uri + ": " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
