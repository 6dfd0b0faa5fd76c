package com.talletia.zdm.syncml.model;

/**
 * The contents of a Cred: its Meta (type, format, nonce) and its data, the digest.
 */
public class AuthHeader {
    private final ItemMeta meta;
    private final String digest;
    private String userDigest;

    public AuthHeader(ItemMeta meta, String digest) {
        this.meta = meta;
        this.digest = digest;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    public NextNonce getNextNonce() {
        return meta == null ? null : meta.getNextNonce();
    }

    public String getDigest() {
        return digest;
    }

    /**
     * Keeps b64(md5(user:password)) once the digest has been checked.
     */
    public void setUserDigest(String userDigest) {
        this.userDigest = userDigest;
    }
}
