package com.talletia.zdm.syncml.model;

/**
 * Cred: the auth type (in the header's Meta) and the credential data.
 */
public class Credential {
    private final AuthHeader authHeader;

    public Credential(AuthHeader authHeader) {
        this.authHeader = authHeader;
    }

    public AuthHeader getAuthHeader() {
        return authHeader;
    }

    /**
     * The same as getAuthHeader.
     */
    public AuthHeader getAuthInfo() {
        return authHeader;
    }

    public String getData() {
        return authHeader.getDigest();
    }

    /**
     * The auth type, e.g. "syncml:auth-md5", or null without a Meta.
     */
    public String getType() {
        return authHeader.getMeta() == null ? null : authHeader.getMeta().getType();
    }
}
