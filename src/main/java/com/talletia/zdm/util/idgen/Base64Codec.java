package com.talletia.zdm.util.idgen;

import java.util.Base64;

/**
 * Base64 of the data that the protocol and the settings carry.
 */
public class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
