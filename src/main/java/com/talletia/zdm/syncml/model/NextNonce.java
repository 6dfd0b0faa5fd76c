package com.talletia.zdm.syncml.model;

import com.talletia.zdm.util.idgen.Base64Codec;

/**
 * NextNonce of a Meta. A received nonce holds the text as sent (b64 when the Format says so);
 * a nonce this client makes holds raw bytes, which go out b64-encoded.
 */
public class NextNonce {
    private final byte[] value;

    public NextNonce(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The value b64-encoded, as written into a Chal.
     */
    public String toBase64() {
        return new String(Base64Codec.encode(value));
    }
}
